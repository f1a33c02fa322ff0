/*
 * Holds string constants used by CRM code as attribute names and values, such as "noc", "std",
 * "Hour" and "Day". Keeping them here means every reader and writer uses the same spelling; the
 * class has only these static fields.
 */
package com.melsaro.topaz.webcore.globals;

/**
 * Global constants for CRM
 *
 */
public class CRMConstants
{
    public final static String NOC_TIME_FRAME = "NocTimeFrame";
    public final static String SUB_ID = "subId";
    public final static String REFRESH_INTERVAL = "RefreshInterval";
    public final static String DISPLAY_TYPE = "DisplayType";
    public final static String NOC_TYPE = "noc";
    public final static String STD_TYPE = "std";
    public final static String OVERTIME_TYPE = "OvertimeType";
    public final static String TIME_COMPARISON = "timeComparison";
    public final static String HOUR_TF = "Hour";
    public final static String DAY_TF = "Day";
    public final static String REPORTS_META = "reportsMetadatalist";
    public final static String REPORT_APPS = "reportApps";
}
