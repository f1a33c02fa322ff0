// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.util.Vector;

/**
 * The series listed in a chart legend, where it stands and how it is laid out.
 */
public class Legend
{
    private final Vector series = new Vector();
    private boolean enabled = true;
    private int position;
    private int orientation;

    public void addSerie(AbstractSerie serie)
    {
        series.add(serie);
    }

    public Vector getSeries()
    {
        return series;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }
}
