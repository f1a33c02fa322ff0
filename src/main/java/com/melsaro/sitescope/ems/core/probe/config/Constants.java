/*
 * Fixed numeric type codes for the generic probe monitor and for the native target type and
 * subtype.
 */
package com.melsaro.sitescope.ems.core.probe.config;

public class Constants {
    public static final int GENERIC_PROBE_MONITOR_EMS_TYPE = 11;
    public static final int EMS_NATIVE_TARGET_TYPE = 23;
    public static final int EMS_NATIVE_TARGET_SUBTYPE = 210;
}
