/*
 * Builds timestamp enumerators. The configured value must be in JDBC timestamp form, "yyyy-mm-dd
 * hh:mm:ss". A dynamic value of digits with an optional decimal part is read as epoch
 * milliseconds, with the fraction dropped, so "1000.9" gives 1000 ms. Any other dynamic value is
 * parsed as a timestamp string.
 */
package com.melsaro.sitescope.ems.core.monitors.db.enumhelper;

import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class TimeStampHelper extends EnumeratorHelper {
    public SimpleResultSetEnumerator getNewEnumerator(String name, String mgvalue, String dynvalue) {
        if (dynvalue == null || dynvalue.length() == 0 || dynvalue.equals("-1"))
            return new SimpleResultSetEnumerator(Timestamp.valueOf(mgvalue), name);
        else
            if (dynvalue.matches("[0-9]+\\.?[0-9]*")) {
                return new SimpleResultSetEnumerator(new Timestamp(new BigDecimal(dynvalue).longValue()), name);
            } else {
                return new SimpleResultSetEnumerator(Timestamp.valueOf(dynvalue), name);
            }
    }
}
