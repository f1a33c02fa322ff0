/*
 * Configures the breakdown-capable Prism report for transactions: it supplies the report ID, the
 * TRANSACTIONS monitor type, the quality choices, the entity item-tree type, and resource keys for
 * item labels and for the main, over-time, breakdown and breakdown-over-time titles read by the
 * parent forms.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;

public class TransactionsForm extends PrismReportWithBreakdownForm
{
    public String getReportID()
    {
        return "prism_transactions";
    }
    
    protected MonitorType getMonitorType()
    {
        return MonitorType.TRANSACTIONS;
    }

    protected Quality[] getQualityOptions()
    {
        // Unlike pages, transactions split performance into gross, net and server; the parent also
        // builds the end-user quality filler from this same list.
        return new Quality[] {Quality.ALL, Quality.LOW_AVAILABILITY, Quality.POOR_GROSS_PERFORMANCE
                          , Quality.POOR_NET_PERFORMANCE, Quality.POOR_SERVER_PERFORMANCE};
    }

    protected String getItemKey()
    {
        return "reports.prism.transaction";
    }

    protected String getItemsKey()
    {
        return "reports.prism.transactions";
    }

    protected String getMainTitleKey()
    {
        return "reports.prism.transactions.main.title";
    }
    
    protected String getOverTimeTitleKey()
    {
        return "reports.prism.transactions.overTime.title";
    }
    
    protected String getBreakdownTitleKey()
    {
        return "reports.prism.transactions.breakdown.title";
    }
    
    protected String getBreakdownOverTimeTitleKey()
    {
        return "reports.prism.transactions.breakdownOverTime.title";
    }
        
    protected int getItemsTreeType()
    {
        return ITEMS_TREE_TYPE_ENTITY;    
    }
    
}
