/*
 * Reads typed values out of CMDB properties and returns defaults instead of throwing. Each getter
 * compares the property's declared type name with the matching simple type. It returns 0, 0L, an
 * empty string, false or an empty list when the property is null, has another type or holds a null
 * value. The getters are independent static helpers with no shared state.
 */
package com.melsaro.am.schedule.util;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.LinkedList;

public class PropertyAnalizer {

    public static int getPropertyIntValue(CmdbProperty pro) {
        // Only the integer getter also checks isValueEmpty, while the other getters rely on the
        // null value check alone.
        if ((pro == null)
                || (pro.isValueEmpty())
                || (!CmdbSimpleTypes.CmdbInteger.getName().equals(pro.getType().getName()))) {
            return 0;
        }

        // The type-name check above is what allows this cast to Integer.
        Integer ppp = (Integer) pro.getValue();
        if (ppp == null) {
            return 0;
        } else {
            return ppp.intValue();
        }
    }

    public static long getPropertyLongValue(CmdbProperty pro) {
        if ((pro == null)
                || (!CmdbSimpleTypes.CmdbLong.getName().equals(pro.getType().getName()))) {
            return 0L;
        }

        Long ppp = (Long) pro.getValue();
        if (ppp == null) {
            return 0L;
        } else {
            return ppp.longValue();
        }
    }

    /**
     * Returns an empty string for a null or non-string property, or for a null value on a string
     * property.
     */
    public static String getPropertyStringValue(CmdbProperty pro) {
        if ((pro == null)
                || (!CmdbSimpleTypes.CmdbString.getName().equals(pro.getType().getName()))) {
            return "";
        }

        // A string property with a null value yields "" rather than null, so callers never need a
        // null check.
        String ppp = pro.getValue() == null ? "" : pro.getValue().toString();
        return ppp;
    }

    public static boolean getPropertyBooleanValue(CmdbProperty pro) {
        if ((pro == null)
                || (!CmdbSimpleTypes.CmdbBoolean.getName().equals(pro.getType().getName()))) {
            return false;
        }

        Boolean ppp = (Boolean) pro.getValue();
        return ppp == null ? false : ppp.booleanValue();
    }

    public static Collection getPropertyIntegerListValue(CmdbProperty pro) {
        if ((pro == null)
                || (!CmdbSimpleTypes.CmdbIntegerList.getName().equals(pro.getType().getName()))) {
            return new LinkedList();
        }

        // The type check against CmdbIntegerList is what makes this cast to the integer values
        // holder valid.
        CmdbIntegerPropertyValues ppp = (CmdbIntegerPropertyValues) pro.getValue();
        if (ppp == null) return new LinkedList();
        // Copies each value into a new LinkedList, so the caller gets a modifiable collection
        // filled from the read-only iterator.
        Collection c = new LinkedList();

        ReadOnlyIterator iter = ppp.valuesIterator();
        while (iter.hasNext()) {
            c.add(iter.next());
        }

        return c;
    }

}
