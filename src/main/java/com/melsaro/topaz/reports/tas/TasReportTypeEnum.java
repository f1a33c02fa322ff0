/*
 * Type-safe enumeration of the three TAS report kinds, whose toString text serves as the TAS
 * resource-type string for report items and tree nodes.
 */
package com.melsaro.topaz.reports.tas;

/**
 * Enumeration of the report types known to TAS
 */
public class TasReportTypeEnum {

    public static final TasReportTypeEnum CUSTOM_REPORTS = new TasReportTypeEnum("CUSTOM_REPORTS");
    public static final TasReportTypeEnum TREND_REPORTS = new TasReportTypeEnum("TREND_REPORTS");
    public static final TasReportTypeEnum CUSTOM_LINKS = new TasReportTypeEnum("CUSTOM_LINKS");
    private String m_type;
    
    /**
     * Private, so these three constants are the only instances.
     */
    private TasReportTypeEnum (String type){
        this.m_type = type;
    }
    
    public String toString() {
        return m_type;
    }
}
