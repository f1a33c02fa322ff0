/*
 * Builds over-time RUM charts from two graph sets: index 0 holds stacked bar series and target
 * lines, and index 1 holds a line series with its own scale. initOverTimeGraph must run first,
 * since it creates the second graph set that createSecondaryLineSerie reaches through
 * LINE_GRAPHSET_INDEX. Series are bound to DataObject columns through SimpleGraphHelper.
 * generateImage then writes the chart as a PNG, and getSimpleImageMap collects each series' map.
 */
package com.melsaro.topaz.site.prism;

import com.jinsight.jetchart.Graph;
import com.jinsight.jetchart.GraphSet;
import com.jinsight.jetchart.LineSerie;
import com.jinsight.jetchart.Scale;
import com.jinsight.jetchart.StackBarSerie;
import com.jinsight.jetchart.TargetLine;
import com.jinsight.jetchart.ToolTip;
import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.charts.helpers.SimpleGraphHelper;
import com.melsaro.topaz.charts.utils.GraphOutputer;
import com.melsaro.topaz.charts.wrappers.GraphFactory;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.SerieFactory;
import com.melsaro.topaz.charts.wrappers.SerieWrapper;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.awt.Color;
import java.text.Format;

public class RumGraphHelper {
	
	public static final int LINE_GRAPHSET_INDEX = 1;
	public static final int BARS_GRAPHSET_INDEX = 0;
	
	
	public static GraphWrapper initOverTimeGraph()
		throws Exception{

		GraphWrapper gw = GraphFactory.createGraph(GraphFactory.GraphTypeEnum.GRAPH);
		Graph g = (Graph)gw.getGraphImplementation();
		g.setAutoScalePositioningEnabled(false);
		g.setShiftScope(1);
		// The chart size is fixed at 670 by 360 pixels for every graph built here.
		g.setSize(670, 360);
		g.setVerticalLabelsEnabled(true);
		g.getGraphSet(BARS_GRAPHSET_INDEX).getGrid().setEnabled(true);
		g.getGraphSet(BARS_GRAPHSET_INDEX).getGrid().setColor(Color.LIGHT_GRAY);
		g.getLegend(BARS_GRAPHSET_INDEX).setPosition(2);
		g.getLegend(BARS_GRAPHSET_INDEX).setOrientation(0);
		// This added set is the one reached as LINE_GRAPHSET_INDEX. Without it, the line series
		// helper finds no set at index 1.
		g.addGraphSet(new GraphSet());
		ToolTip tip = g.getToolTip();
		tip.setEnabled(true);
		tip.setType(1);
		
		
		return (gw);
	}
	
	
	public static SerieWrapper createStackBarSerie(
			DataObject data,
			GraphWrapper gw,
			String xColName,
			String yColName,
			Format xFormat,
			double yMultiplier,
			Tooltip tip,
			Color color,
			String legendTitle)
			throws Exception{
		
		SerieWrapper sw = SerieFactory.createSerie(SerieFactory.SerieTypeEnum.STACK_BAR);
		// SimpleGraphHelper is given the x and y column names, the x format, the y multiplier and
		// the tooltip; the final argument is left null.
		SimpleGraphHelper.bindDataToGraph(
				data,gw,
				sw, 
				xColName, 
				yColName, 
				yMultiplier, 
				xFormat, 
				tip, 
				null);
		StackBarSerie ser = (StackBarSerie)sw.getSerie();
		ser.setColor(color);
		ser.setTitle(legendTitle);
		((Graph)gw.getGraphImplementation()).getGraphSet(BARS_GRAPHSET_INDEX).addSerie(ser);
		return (sw);
		
	}
	
	
	public static SerieWrapper createSecondaryLineSerie(
			DataObject data,
			GraphWrapper gw,
			String xColName,
			String yColName,
			Format xFormat,
			double yMultiplier,
			Tooltip tip,
			Color color,
			String legendTitle)
			throws Exception{
			
			SerieWrapper sw = SerieFactory.createSerie(SerieFactory.SerieTypeEnum.LINE);
			SimpleGraphHelper.bindDataToGraph(data, 
					              				gw, 
					              				sw, 
					              				xColName, 
					              				yColName, 
					              				yMultiplier, 
					              				xFormat, 
					              				tip, 
					              				null);

			LineSerie ser = (LineSerie)sw.getSerie();
			ser.setColor(color);
			// Marks are 4 by 4 and drawn in the same color as the line.
			ser.setMarksColor(color);
			ser.setMarksHeight(4);
			ser.setMarksWidth(4);
			ser.setMarksStyle(8);
			ser.setLegendStyle(1);
			ser.setTitle(legendTitle);
			
			Graph g = (Graph)gw.getGraphImplementation();
			GraphSet gSet = g.getGraphSet(LINE_GRAPHSET_INDEX);
			gSet.addSerie(ser);
			
			// The line series uses its own scale on the right side
			Scale scale =  gSet.getScale();
			scale.setVPosition(1);
	
			
			return (sw);
	}
	
	
	public static TargetLine addTargetLine(
			GraphWrapper gw,
			double value,
			String title,
			Color color){
		
			// The display text is the plain double string, so a value of 2.5 titled "Goal" is
			// labeled "Goal (2.5)".
			return addTargetLine(gw,value,String.valueOf(value),title,color);
	}
	
	public static TargetLine addTargetLine(
			GraphWrapper gw,
			double value,
			String displayValue,
			String title,
			Color color){
	
		TargetLine tl = new TargetLine(value);
		tl.setColor(color);
		// Target lines are added to the bar graph set, so the value is read against its scale, not
		// the line series scale.
		tl.setText(title + " (" + displayValue + ")");
		((Graph)gw.getGraphImplementation()).getGraphSet(BARS_GRAPHSET_INDEX).addTargetLine(tl);
		
		return (tl);
		
	}
	
	public static void setLeftTitle(GraphWrapper gw, String title){
		gw.getGraphImplementation().getLeftTitle().setText(title);
		
	}
	
	public static void setRightTitle(GraphWrapper gw, String title){
		gw.getGraphImplementation().getRightTitle().setText(title);
		
	}	
	
	
	public static String generateImage(GraphWrapper gw,
				                       boolean isOffline,
				                       String httpSessionId,
				                       String graphId)
				                       throws Exception {
				 
				// The file name joins the session id, the current milliseconds and the graph id.
				// For session "abc", time 12345 and graph "g1", it is "abc12345_g1.png".
				String imageName = httpSessionId + 
				                   String.valueOf(System.currentTimeMillis()) + 
				                   "_" + 
				                   graphId + 
				                   ".png";
				                   
				// The file is written under the absolute image directory, but the caller gets a
				// URI under the context image directory. The offline flag chooses both.
				String imageDir = WebInfraUtils.getImageAbsoluteDir(isOffline);
				
				GraphOutputer.generateImage(gw.getGraphImplementation(),
				                            "png",
				                            imageDir,
				                            imageName);
				
				String imageBaseUri = WebInfraUtils.getImageContextDir(isOffline);
				return (imageBaseUri + "/" + imageName);
				
		}
	
	/**
	 * Returns a "simple" image map
	 */
	public static String getSimpleImageMap(GraphWrapper gw)
	{
		StringBuffer buf = new StringBuffer(1000);
		SerieWrapper sw[] = gw.getSeries();
		
		// Series are visited from last to first, and their maps are joined with a blank line
		// between them.
		for( int i = sw.length - 1; i >= 0 ; i-- )
		{
			buf.append(sw[i].getSerie().getSerieMap(null,0,null));
			buf.append("\n\n");
		}
		return buf.toString();
	}
	
}
