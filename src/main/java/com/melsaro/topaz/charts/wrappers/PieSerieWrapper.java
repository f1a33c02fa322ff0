/*
 * Binds pie points to a pie series by turning each point into a slice. With auto-coloring on (the
 * default), each point's color is overwritten with pickColor(i) before its slice is made. With it
 * off, the point's own color is kept, and a null color leaves the slice's default.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.PieSerie;
import com.jinsight.jetchart.Slice;

public class PieSerieWrapper extends SerieWrapper
{

    protected boolean m_autoColoring = true;

    public PieSerieWrapper(PieSerie serie)
    {   super(serie); }

	public void bindSerie() throws Exception
	{
        GraphPoint[] points = getSeriePoints();
        if (points == null)
            throw new Exception("Cannot bind serie to empty graph point set");
        PieSerie pieSer = (PieSerie)getSerie();
        for (int i = 0; i < points.length; i++)
        {
        	// Every point must be a PieGraphPoint, or the cast throws ClassCastException.
        	PieGraphPoint seriePoint = (PieGraphPoint)points[i];
        	if (m_autoColoring)
        		seriePoint.setSliceColor(pickColor(i));
			Slice s = seriePoint.createSlice();
			pieSer.addSlice(s);
        }
	}

	public Slice getSlice(int index)
	{	return ((PieSerie)getSerie()).getSlice(index); }
	
	public void setAutoColoring(boolean autoColoring)
	{   m_autoColoring = autoColoring; }

}
