/*
 * Filters data engine output by the Performance column. Every row whose value is below 0 or above
 * 1 is removed, and the Header is removed too when no rows remain.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesktopAnalysisDataFilter extends ProcessDataReportBuldingBlockHelper
{
    private static Category CAT = Category.getInstance(DesktopAnalysisDataFilter.class);

    public Document doProcessData(Document data, TSSessionProxy session) throws TopazSiteException
    {
        int performanceIdx = 0;
        try
        {
            Element header       = (Element) data.getElementsByTagName("Header").item(0);
            NodeList headerLvalues = header.getElementsByTagName("LValue");
            performanceIdx = WorstChooseHelper.getHeaderIndex(headerLvalues, "Performance");

            // Remove rows whose performance is outside the range 0..1
            NodeList rows       = data.getElementsByTagName("Row");
            // Goes backward because getElementsByTagName returns a live list that shrinks as rows
            // are removed. For values 0.5, 1.2 and 0.9, only the 1.2 row is removed.
            for (int i = rows.getLength() - 1; i >= 0; i--)
            {
                Element row = (Element)rows.item(i);
                NodeList rowLvalues = row.getElementsByTagName("LValue");
                double performance = Double.parseDouble(XMLUtil.getText(rowLvalues.item(performanceIdx)));
                if (performance < 0.0 || performance > 1.0)
                {
                    row.getParentNode().removeChild(row);
                }
            }
            // The live list reflects the removals made above, so this is true only when every row
            // was filtered out.
            if ( rows.getLength() == 0 )
            {
                header.getParentNode().removeChild(header);
            }

        }
        catch(Exception e)
        {
            // Any exception, such as a missing Header or an unparsable number, lands here, and
            // rows removed before the failure stay removed.
            CAT.warn("Empty DOM was received from DE");
            return data;
        }
        if (performanceIdx == -1)
        {
            CAT.error("Required column was not received from DE: Performance");
            return data;
        }

        return data;
    }

}
