/*
 * Shows a pie chart of three labelled points in a 300 by 300 AWT frame, with the legend turned
 * off. The graph and series wrappers come from factories and are filled in order: points into the
 * series, the series into the graph, then the graph's implementation into the frame.
 */
package com.melsaro.topaz.charts;

import com.melsaro.topaz.charts.wrappers.GraphFactory;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.PieGraphPoint;
import com.melsaro.topaz.charts.wrappers.SerieFactory;
import com.melsaro.topaz.charts.wrappers.SerieWrapper;

import java.awt.Frame;

public class ChartTest {
    public static void main(String[] args) throws Exception {
        Frame f = new Frame();
        f.setSize(300, 300);
        GraphWrapper gw;        
             
        gw = GraphFactory.createGraph( GraphFactory.GraphTypeEnum.PIE_GRAPH );        
        
        // setSeries takes an array, so the single pie series is wrapped in a one-element array.
        SerieWrapper[] ser = new SerieWrapper[] { SerieFactory.createSerie( SerieFactory.SerieTypeEnum.PIE ) };
        PieGraphPoint[] points = new PieGraphPoint[] {
          new PieGraphPoint(0.3, "first"),
          new PieGraphPoint(0.85, "second"),
          new PieGraphPoint(0.43, "third")
        };
        ser[0].setSeriePoints( points );
        gw.setSeries( ser );
        gw.setLegendEnabled( false );
          
        // The wrapper is not added to the frame itself; its underlying chart object is.
        f.add(gw.getGraphImplementation());
        
        f.show();
    
    }
}
