/*
 * Configures the Prism report form for end-user reports. It supplies the report id, the END_USERS
 * monitor type, the resource keys for item labels and titles, and a reduced list of quality
 * filters. The inherited form uses these values to build the report.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;

public class EndUsersForm extends PrismReportForm
{

    public EndUsersForm()
    {
    }

    public String getReportID()
    {
        return "prism_end_users";
    }

    protected MonitorType getMonitorType()
    {
        return MonitorType.END_USERS;
    }

    /**
     * Offers only ALL and POOR_PERFORMANCE, in a new array on each call.
     */
    protected Quality[] getQualityOptions()
    {
        return (new Quality[] {
            Quality.ALL, Quality.POOR_PERFORMANCE
        });
    }

    protected String getItemKey()
    {
        return "reports.prism.endUser";
    }

    protected String getItemsKey()
    {
        return "reports.prism.endUsers";
    }

    protected String getMainTitleKey()
    {
        return "reports.prism.endUsers.main.title";
    }

    protected String getOverTimeTitleKey()
    {
        return "reports.prism.endUsers.overTime.title";
    }

    protected int getItemsTreeType()
    {
        return ITEMS_TREE_TYPE_ID;
    }

    /**
     * These constants hold the same strings that getItemsKey and getItemKey return.
     */
    public static final String REPORTS_PRISM_ENDUSERS = "reports.prism.endUsers";
    public static final String REPORTS_PRISM_ENDUSER = "reports.prism.endUser";
}
