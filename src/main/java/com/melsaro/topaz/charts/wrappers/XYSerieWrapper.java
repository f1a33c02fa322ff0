/*
 * Binds points as x/y pairs. Each point must be an XYGraphPoint and becomes a row {x, y} of a
 * two-column array passed to setMultipleValues.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.AbstractSerie;
import com.jinsight.jetchart.ScatterSerie;

public class XYSerieWrapper extends SerieWrapper {

    public XYSerieWrapper(ScatterSerie serie)
    {   super(serie); }

	public void bindSerie() throws Exception
	{
        GraphPoint[] points = getSeriePoints();
        if (points == null)
            throw new Exception("Cannot bind serie to empty graph point set");
        // For example, points (1, 5) and (2, 7) give {{1, 5}, {2, 7}}. A null array throws before
        // this line.
        double[][] data = new double[points.length][2];
        for (int i = 0; i < points.length; i++)
        {
            XYGraphPoint seriePoint = (XYGraphPoint)points[i];
            data[i][0] = seriePoint.getXvalue();
            data[i][1] = seriePoint.getYvalue();
        }
        AbstractSerie serie = getSerie();
        serie.setMultipleValues(data);
	}

}
