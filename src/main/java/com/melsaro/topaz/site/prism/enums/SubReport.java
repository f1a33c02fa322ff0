/*
 * Defines the report sections (main, breakdown, over time, and breakdown over time) as shared
 * constants. Each pairs a display label from toString with an id from 0 to 3.
 */
package com.melsaro.topaz.site.prism.enums;

public class SubReport
{

    private SubReport(String subReport, int id)
    {
        this.subReport = subReport;
        this.id = id;
    }

    public String toString()
    {
        return subReport;
    }

    public int getId()
    {
        return id;
    }

    private int id;
    private String subReport;
    public static final SubReport MAIN = new SubReport("Main", 0);
    public static final SubReport BREAKDOWN = new SubReport("Breakdown", 1);
    public static final SubReport OVER_TIME = new SubReport("Over Time", 2);
    public static final SubReport BREAKDOWN_OVER_TIME = new SubReport("Breakdown Over Time", 3);

}
