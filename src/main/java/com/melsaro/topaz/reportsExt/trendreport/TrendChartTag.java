/*
 * Renders the trend chart inside an enclosing TrendDataLoaderTag, and a second comparison chart
 * when the loader's trend definition has comparison settings. Each graph from the loader is sized,
 * titled and gridded, then written to disk as a PNG and emitted as an img tag with a client image
 * map. A missing graph prints a resource message instead. The tag body is always skipped.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.jinsight.jetchart.GenericGraph;
import com.jinsight.jetchart.Grid;
import com.jinsight.jetchart.ScatterGraph;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.charts.utils.GraphOutputer;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.trendreport.data.TrendMultiDataBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.awt.Color;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TrendChartTag extends TagSupport {

    protected static final Log CAT = LogFactory.getEasyLog(TrendChartTag.class);

    /**
     * The default y-axis title comes from the report resources and is replaced by the yaxisTitle
     * tag attribute.
     */
    private String m_yaxisTitle = Globals.REPORTS_RESOURCES
	    .getString("trend.yaxis.title.default");

    private int m_width;
    private int m_height;

    public void setYaxisTitle(String yaxisTitle) {
	m_yaxisTitle = yaxisTitle;
    }

    public void setWidth(int width) {
	m_width = width;
    }

    public void setHeight(int height) {
	m_height = height;
    }

    /**
     * The tag must be nested inside a TrendDataLoaderTag, because the loader found here is used
     * without a null check.
     */
    public int doStartTag() throws JspException {
	// try to get the data business object from the parent tag- the loader
	// tag
	TrendDataLoaderTag loader = (TrendDataLoaderTag) findAncestorWithClass(
		this, TrendDataLoaderTag.class);
	// get the data object
	TrendMultiDataBuildingBlock tmm = loader.getTrendDataBB();
	// write to this page
	JspWriter out = pageContext.getOut();
        long bbKey;

        boolean hasComparison = loader.getTrendDef().getComparisonSettings() != null;

        // With comparison settings, both charts are drawn 250 high and the height attribute is
        // ignored. Width always comes from the attribute.
        int height = (hasComparison) ? 250 : m_height;
	try {
	    // The data-view key names both the image file and the map, so the HTML points at the file
	    // written for this data.
	    bbKey = tmm.getDataViewBBKey("");
	    boolean isOffline = TopazSiteUtilLib
		    .isOfflineReport((HttpServletRequest) pageContext
			    .getRequest());

	    // the server start time is part of the image name
	    String imageName = TopazSiteReportBuildingBlocksManager
		    .getImageName(bbKey, 0, TopazSite.getServerStartTime());

	    String imageDir = WebInfraUtils.getImageAbsoluteDir(isOffline);

	    String mapName = TopazSiteReportBuildingBlocksManager.getMapName(
		    bbKey, 0);

	    String noDataMsg = Globals.REPORTS_RESOURCES.getString("reports.empty.msg");
            String noCompDataMsg = Globals.REPORTS_RESOURCES.getString("reports.empty.trend.comparison.msg");

            String comaprisonPrefix = Globals.REPORTS_RESOURCES.getString("trend.yaxis.title.comparison.prefix") + " ";

            GraphWrapper graph = loader.getGraph();
            if (graph != null) {
                writeGraph(graph, height, imageDir, imageName, isOffline, mapName, m_yaxisTitle);
            }
            else {
                // print a message that there is no data to show
                out.println(noDataMsg);
            }

            // write the comparison graph
            if (hasComparison) {
                // print a line break
                out.println("<hr>");

                graph = loader.getComparisonGraph();

                if (graph != null) {
                    // write the image
                    writeGraph(graph, height, imageDir, "c_" + imageName, isOffline, "c_" + mapName, comaprisonPrefix + m_yaxisTitle);    
                }
                else {
                    out.println(noCompDataMsg);
                }
            }
} catch (Exception e) {
	    CAT.error("failed ", e);
	}
	return SKIP_BODY;
    }

    private void writeGraph(GraphWrapper graph, int height, String imageDir, String imageName,
                            boolean isOffline, String mapName, String yAxisTitle) throws Exception {

	// update the graph
	GenericGraph g = graph.getGraphImplementation();
	g.setSize(m_width, height);
	g.getLeftTitle().setText(yAxisTitle);
	// Casting through Object requires the graph implementation to be a ScatterGraph at runtime.
	// Otherwise the ClassCastException reaches the handler in doStartTag.
	Grid grid =((ScatterGraph)(Object)g).getGrid();
	grid.setEnabled(true);
	grid.setColor(Color.LIGHT_GRAY);

	// generate the image on the disk
	GraphOutputer.generateImage(graph.getGraphImplementation(), "png",
		imageDir, imageName);

	// write the html code that will be written
	JspWriter out = pageContext.getOut();

	// create the relative image path
	String imageHtmlPath = WebInfraUtils.getImageContextDir(isOffline) + "/" + imageName;

	// write the html code
	out.print("<map name='" + mapName + "'>");
	// The map markup comes from the same graph wrapper, and the img below refers to it by name
	// through usemap.
	out.print(GraphOutputer.getImageMap(graph, false, null));
	out.println("</map>");
	out.println("<img border='0' src='" + imageHtmlPath + "' " + "ismap"
		+ " usemap='#" + mapName + "'>");
    }
}
