/*
 * Builds long enumerators by truncating the parsed double toward zero, so "-3.7" becomes -3.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

public class LongHelper extends NumericHelper {
    protected SimpleResultSetEnumerator getNewEnumerator(String name, double value) {
        return new SimpleResultSetEnumerator((long)value, name);
    }
}
