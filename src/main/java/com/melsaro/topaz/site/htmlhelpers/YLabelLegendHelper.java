/*
 * Builds chart legends from the YLabels/Label elements of a report building block's DOM data,
 * fetched by key and session. For each label, subclasses choose which LValue positions are joined
 * without separators into a color lookup key and which are joined with " | " into the display
 * text, with "n/a" values left out. setSession and setBBKey must be called before getLegends,
 * which returns null when fetching fails, there is no data, the index arrays are empty, or any one
 * label has too few values.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.tags.LegendsTag;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All yLabel legends helpers should extend this class
 */
public abstract class YLabelLegendHelper implements LegendsTag.LegendsHelper
{
    /**
     * Set through setSession and used only to fetch the building block data in getLegends.
     */
    TSSessionProxy m_session;
    long m_bbKey;

    static Log CAT = LogFactory.getEasyLog(YLabelLegendHelper.class);

    // returns an int[] whose elements are indexes of the xml L values to search the color of the legend
    protected abstract int[] getIndexArrForColorSearch();
    // returns an int[] whose elements are indexes of the xml L values which are part of the legend text
    protected abstract int[] getIndexArrForTextConcat();

    public Vector getLegends()
    {
        Vector legends = new Vector();

        TopazSiteReportBuildingBlocksManager bbMng = ((TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager"));

        Document doc = null;

        try
        {
            // A failed fetch is treated the same as having no data and returns null without
            // logging.
            doc = bbMng.getDOMData(m_bbKey, m_session);
        }
        catch (Exception e)
        {
            //No need to return a message since we can assume we didn't have data to show
            return null;
        }

        if (TopazSiteReportBuildingBlocksManager.isEmptyData(doc)) return null;

        NodeList yLabelsList = doc.getElementsByTagName("YLabels");

        if (yLabelsList == null || yLabelsList.getLength() == 0) return null;

        // Only the first YLabels element is read.
        Element yLabels = (Element)yLabelsList.item(0);

        NodeList rows = yLabels.getElementsByTagName("Label");

        int rowsLength = rows.getLength();

        int[] indexArrForColorSearch = getIndexArrForColorSearch();

        int[] indexArrForTextConcat = getIndexArrForTextConcat();

        // Both index arrays must be non-null and have at least one entry.
        if (indexArrForColorSearch==null
            || indexArrForTextConcat==null
            || indexArrForColorSearch.length < 1
            || indexArrForTextConcat.length < 1)
        {
             CAT.error("YlabelLegendHelper: incompatible arrays recieved by derived classes");
             return null;
        }

        for (int i=0; i<rowsLength; i++)
        {
            NodeList rowLvalues = ((Element)rows.item(i)).getElementsByTagName("LValue");

            StringBuffer yLabelStingForColorSearch = new StringBuffer();

            // One short label makes the whole call return null, discarding the legends already
            // built.
            if (rowLvalues.getLength() < indexArrForColorSearch.length
                || rowLvalues.getLength() < indexArrForTextConcat.length)
            {
                CAT.error("YLabelLegendHelper: uncompatible input recieved");
                return null;
            }

            // The color key joins the texts with no separator, so "web" and "01" give "web01".
            for (int j=0; j< indexArrForColorSearch.length; j++)
            {
                String curYlabelText = XMLUtil.getText(rowLvalues.item(indexArrForColorSearch[j]));
                yLabelStingForColorSearch.append(curYlabelText);
            }

            if (CAT.isDebugEnabled())
                CAT.debug("YLabelLegendHelper: getting color for text ["+ yLabelStingForColorSearch.toString()+"]");

            String legendColor = getDimValColor(yLabelStingForColorSearch.toString());
            StringBuffer yLableText = new StringBuffer();

            for (int j=0; j< indexArrForTextConcat.length; j++)
            {
                String curYlabelText = XMLUtil.getText(rowLvalues.item(indexArrForTextConcat[j]));

                // Values equal to "n/a" in any case are skipped, so "A", "n/a", "B" give "A | B".
                if (!curYlabelText.equalsIgnoreCase("n/a"))
                {
                    if (yLableText.length() > 0) yLableText.append(" | ");
                    yLableText.append(curYlabelText);
                }
            }

            LegendsTag.Legend legend = new LegendsTag.Legend(legendColor, yLableText.toString(),null,null,null);

            legends.add(legend);
        }

        return legends;
    }

    /**
     * Subclasses can override this to pick colors another way; by default it delegates to
     * ReportsManager.
     */
    protected String getDimValColor(String yLabelStingForColorSearch)
    {
        return ReportsManager.getDimValColor(yLabelStingForColorSearch);
    }

    public void setSession(TSSessionProxy session)
    {
        m_session = session;
    }

    public void setBBKey(long bbKey)
    {
        m_bbKey = bbKey;
    }

}
