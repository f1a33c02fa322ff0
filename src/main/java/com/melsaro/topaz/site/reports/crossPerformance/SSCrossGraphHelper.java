package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.charts.helpers.SimpleGraphHelper;
import com.melsaro.topaz.charts.wrappers.GraphSetInfo;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.SerieFactory;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class SSCrossGraphHelper {

	public static final int GRAPH_WIDTH = 610;

	public static final int GRAPH_HEIGHT = 240;

	/**
	 * maximum number of graph sets in a single graph
	 */
	private static int maxNumOfGraphSet = 3;

	/**
	 * the legend separator
	 */
	private static final String LEGEND_SEPARATOR = " ";
	private static Log _log = LogFactory.getEasyLog(SSCrossGraphHelper.class);

	/**
	 * Creates the graph for the desired data container
	 * @param curDataContainer the data
	 * @param dateFormat the date format
	 * @return a list of graph wrappers
	 * @throws Exception
	 */
	public static List createGraphs(SSCrossDataContainer curDataContainer, Format dateFormat, Locale userLocale) throws Exception{
		ResourceBundle rc = ResourceManager.getResource("Strings", userLocale);
		String continueString = rc.getString("reports.ss_cross_performance.continue_suffix");
		//the returned list
		List graphs = new ArrayList();
		List dataList = curDataContainer.getData();
		//single graph height (auto enlarge)
		int graphHeight = GRAPH_HEIGHT;
		// graph legends
		String[] legends = null;
		// only one legend
		if (curDataContainer.getTitle() == null){
			legends = new String[1];
			legends[0] = "szTargetName";
		}
		// two legends
		else{
			legends = new String[2];
			legends[0] = "szMonitorName";
			legends[1] = "szMeasurementName";
		}
		int dataListSize = dataList.size();
		int j = 0;
		while (j < dataListSize){
			// calculates the current number of graph sets
			int curNumOfGrapfSet = Math.min(dataList.size() - j, maxNumOfGraphSet);
			GraphSetInfo[] graphSetInfo = new GraphSetInfo[curNumOfGrapfSet];
			for (int i = 0; i < curNumOfGrapfSet; i++, j++){
				graphSetInfo[i] = new GraphSetInfo((SSCrossData)dataList.get(j), SerieFactory.SerieTypeEnum.LINE, "dValue", legends, LEGEND_SEPARATOR, null, null);
			}
			String title = curDataContainer.getTitle();
			// mark this graph as continued
			if (j > maxNumOfGraphSet){
				title = title + LEGEND_SEPARATOR + continueString;
			}
			int legendMaxLength = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.legend.length", 8, _log);
			GraphWrapper gw = SimpleGraphHelper.createGraph(graphSetInfo, true, new String[]{title}, "time_stamp", dateFormat, legendMaxLength);
			// Without a container title the graphs are labelled by target only, and the left title
			// comes from the first data item, even on later graphs.
			if (curDataContainer.getTitle() == null){
				gw.getGraphImplementation().getLeftTitle().setText(((SSCrossData)dataList.get(0)).getTitle());
			}
			//Single graph height (enlarged if needed)
			else{
				// With a title the height grows to 125 pixels per set when that exceeds 240, so
				// three sets give 375; graphHeight is never reset, so later smaller graphs keep
				// the larger height.
				graphHeight = Math.max(125 * curNumOfGrapfSet, graphHeight);
			}
			gw.getGraphImplementation().setSize(GRAPH_WIDTH, graphHeight);
			graphs.add(gw);
		}
		return graphs;
	}
}
