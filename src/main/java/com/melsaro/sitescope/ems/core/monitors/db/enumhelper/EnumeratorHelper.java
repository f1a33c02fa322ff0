/*
 * Maps the type names INTEGER, LONG, DOUBLE and DATE to one shared helper instance each. A helper
 * turns a configured or dynamic value string into a SimpleResultSetEnumerator, and turns an
 * enumerator back into a property string. Callers look up a helper by name with getHelper and then
 * call getNewEnumerator. The Type enum also checks whether a string parses as a given type.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class EnumeratorHelper {
    public enum Type {
        INTEGER, LONG, DOUBLE, DATE, NULL;
        public String toString() {
            return name();
        }

        /**
         * NULL matches no case and is always valid; any parse failure, including a null value,
         * returns false, so "12.5" fails INTEGER but passes DOUBLE.
         */
        public static boolean isValid(Type type, String value) {
            try {
                switch (type) {
                    case INTEGER:
                        Integer.parseInt(value);
                        break;
                    case LONG:
                        Long.parseLong(value);
                        break;
                    case DOUBLE:
                        Double.parseDouble(value);
                        break;
                    case DATE:
                        Timestamp.valueOf(value);
                        break;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public static Type string2Type(String value) {
            // Matching is exact and case-sensitive, so "integer" yields NULL, and a null value
            // throws NullPointerException.
            if (value.equals(Type.INTEGER.name()))
                return Type.INTEGER;
            else if (value.equals(Type.LONG.name()))
                return Type.LONG;
            else if (value.equals(Type.DATE.name()))
                return Type.DATE;
            else if (value.equals(Type.DOUBLE.name()))
                return Type.DOUBLE;
            else
                return Type.NULL;
        }
    };

    /**
     * Keys come from toString, which returns name(), so they equal the Type names; NULL has no
     * helper.
     */
    private static Map<String, EnumeratorHelper> helpers = new HashMap<String, EnumeratorHelper>();

    static {
        helpers.put(Type.INTEGER.toString(), new IntHelper());
        helpers.put(Type.DOUBLE.toString(), new DoubleHelper());
        helpers.put(Type.LONG.toString(), new LongHelper());
        helpers.put(Type.DATE.toString(), new TimeStampHelper());
    }

    public static EnumeratorHelper getHelper(String name) {
        EnumeratorHelper h = helpers.get(name);
        // A name such as "NULL", or one in lowercase, has no entry and is rejected.
        if (h == null)
            throw new IllegalArgumentException("Wrong helper type: " + name);

        return h;
    }

    public String getString2Property(ResultSetEnumerator rse) {
        // The default formats the value as a long; DoubleHelper overrides it, while the integer,
        // long and timestamp helpers inherit it.
        return Long.toString(rse.valueAsLong());
    }

    public abstract SimpleResultSetEnumerator getNewEnumerator(String name, String mgvalue, String dynvalue);
}
