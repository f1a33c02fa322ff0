/*
 * Parses the chosen value string as a double and lets the subclass build the enumerator from it.
 * The dynamic value wins unless it is null, empty or exactly "-1", in which case the configured
 * value is used.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

public abstract class NumericHelper extends EnumeratorHelper {
    protected SimpleResultSetEnumerator getNewEnumerator(String name, String value) {
        // A string that is not a number throws NumberFormatException.
        return getNewEnumerator(name, Double.parseDouble(value));
    }
    protected abstract SimpleResultSetEnumerator getNewEnumerator(String name, double value);

    public SimpleResultSetEnumerator getNewEnumerator(String name, String mgvalue, String dynvalue) {
        if (dynvalue == null || dynvalue.length() == 0 || dynvalue.equals("-1"))
            return getNewEnumerator(name, mgvalue);
        else
            return getNewEnumerator(name, dynvalue);
    }
}
