/*
 * Builds int enumerators by truncating the parsed double toward zero, so "7.9" becomes 7.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

public class IntHelper extends NumericHelper {
    protected SimpleResultSetEnumerator getNewEnumerator(String name, double value) {
        return new SimpleResultSetEnumerator((int)value, name);
    }
}
