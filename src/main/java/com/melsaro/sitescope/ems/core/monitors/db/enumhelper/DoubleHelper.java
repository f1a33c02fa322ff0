/*
 * Builds double-valued enumerators, and writes an enumerator's value back as a double string
 * instead of the base class's long format.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

public class DoubleHelper extends NumericHelper {
    public String getString2Property(ResultSetEnumerator rse) {
        return Double.toString(rse.valueAsDouble());
    }

    protected SimpleResultSetEnumerator getNewEnumerator(String name, double value) {
        return new SimpleResultSetEnumerator(value, name);
    }
}
