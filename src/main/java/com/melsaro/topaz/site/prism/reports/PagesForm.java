/*
 * Configures the breakdown-capable Prism report for pages: it supplies the report ID, the PAGES
 * monitor type, the quality choices, the entity item-tree type, and resource keys for item labels
 * and for main, over-time, breakdown and breakdown-over-time titles, which the parent forms read
 * when building filters, titles and queries.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;

public class PagesForm extends PrismReportWithBreakdownForm
{
    public String getReportID()
    {
        return "prism_pages";
    }
    
    protected MonitorType getMonitorType()
    {
        return MonitorType.PAGES;
    }

    protected Quality[] getQualityOptions()
    {
        // The parent's initFilters also builds the end-user quality filler from this list, so the
        // breakdown view offers these same four choices for end users.
        return new Quality[] {Quality.ALL, Quality.LOW_AVAILABILITY, Quality.POOR_PERFORMANCE, Quality.POOR_SERVER_PERFORMANCE};
    }

    protected String getItemKey()
    {
        return "reports.prism.page";
    }

    protected String getItemsKey()
    {
        return "reports.prism.pages";
    }

    protected String getMainTitleKey()
    {
        return "reports.prism.pages.main.title";
    }

    protected String getOverTimeTitleKey()
    {
        return "reports.prism.pages.overTime.title";
    }

    protected String getBreakdownTitleKey()
    {
        return "reports.prism.pages.breakdown.title";
    }
    
    protected String getBreakdownOverTimeTitleKey()
    {
        return "reports.prism.pages.breakdownOverTime.title";
    }
    
    
    protected int getItemsTreeType()
    {
        return ITEMS_TREE_TYPE_ENTITY;
    }
    
}
