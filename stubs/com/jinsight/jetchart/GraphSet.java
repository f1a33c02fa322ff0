// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.util.Vector;

/**
 * Series sharing one vertical scale and grid, with their target lines.
 */
public class GraphSet
{
    private final Vector series = new Vector();
    private final Vector targetLines = new Vector();
    private final Scale scale = new Scale();
    private final Grid grid = new Grid();
    private boolean labelsEnabled = true;

    public void addSerie(AbstractSerie serie)
    {
        series.add(serie);
    }

    public Vector getSeries()
    {
        return series;
    }

    public void addTargetLine(TargetLine targetLine)
    {
        targetLines.add(targetLine);
    }

    public Scale getScale()
    {
        return scale;
    }

    public Grid getGrid()
    {
        return grid;
    }

    public void setLabelsEnabled(boolean enabled)
    {
        labelsEnabled = enabled;
    }
}
