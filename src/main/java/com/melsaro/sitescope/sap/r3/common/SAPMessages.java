/*
 * Holds fixed message strings for the SAP monitor code: an empty-data text, two input-rule texts
 * and a missing-JCo error.
 */
package com.melsaro.sitescope.sap.r3.common;

public class SAPMessages {
	
    public static final String MSG_NO_DATA = "no data";
    public static final String MSG_NO_SPACES_ALLOWED = "no spaces are allowed";
    public static final String MSG_NO_DIGITS_ALLOWED = "no digits are allowed";
    public static final String ERR_NO_JCO_AVAILIBLE = "SAP Java Connector (JCo) is required for this monitor.";
}
