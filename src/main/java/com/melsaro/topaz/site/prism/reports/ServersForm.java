/*
 * Configures the base Prism report for servers, with no breakdown views: it supplies the report
 * ID, the SERVERS monitor type, only the "all" and "low availability" quality choices, label keys,
 * main and over-time title keys, and ITEMS_TREE_TYPE_NONE for the items tree.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;

public class ServersForm extends PrismReportForm
{
    public String getReportID()
    {
        return "prism_servers";
    }

    protected MonitorType getMonitorType()
    {
        return MonitorType.SERVERS;
    }

    protected Quality[] getQualityOptions()
    {
        return new Quality[] {Quality.ALL, Quality.LOW_AVAILABILITY};
    }

    protected String getItemKey()
    {
        return "reports.prism.server";
    }

    protected String getItemsKey()
    {
        return "reports.prism.servers";
    }
    
    protected String getMainTitleKey()
    {
        return "reports.prism.servers.main.title";
    }
    
    protected String getOverTimeTitleKey()
    {
        return "reports.prism.servers.overTime.title";
    }

    protected int getItemsTreeType()
    {
        return ITEMS_TREE_TYPE_NONE;
    }
        
}
