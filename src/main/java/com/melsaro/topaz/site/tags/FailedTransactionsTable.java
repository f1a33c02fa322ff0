/*
 * Chooses the helper that renders the failed-transactions table, based on the "aggregated"
 * attribute of the flat view in the data document. The aggregated helper gets only the flat view,
 * while the detailed helper gets the whole data document.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.htmlhelpers.FailedTxAggregatedTblHelper;
import com.melsaro.topaz.site.htmlhelpers.FailedTxDetailedTblHelper;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FailedTransactionsTable extends TopazTableTag
{

    protected ReportTableHelper createReportTableHelper( Element tableRDLEl, Document dataDoc )
    throws Exception
    {
        Element detailsFlatView = getFlatView( dataDoc );

        ReportTableHelper tableGenerator;

        String attribAggregated = detailsFlatView.getAttribute("aggregated");

        // DOM getAttribute returns "" for a missing attribute, so a flat view without "aggregated"
        // takes the aggregated branch; only "no" (in any case) selects the detailed view.
        if ((attribAggregated != null) && (!attribAggregated.equalsIgnoreCase("no"))) // aggregated view
        {
           tableGenerator = new FailedTxAggregatedTblHelper( detailsFlatView, getReportId(), tableRDLEl,getRequest(),getPrinterFriendly(),hideActions());
        }
        else
        {
           // detailed view
           tableGenerator = new FailedTxDetailedTblHelper( dataDoc, getReportId(), tableRDLEl,getRequest(),getPrinterFriendly(),hideActions());
        }

        return tableGenerator;
    }
}
