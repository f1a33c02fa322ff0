// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

/**
 * XY chart with a horizontal scale (dates when date graph is enabled) and a grid.
 */
public class ScatterGraph extends GenericGraph
{
    private final Scale hScale = new Scale();
    private final Grid grid = new Grid();
    private boolean dateGraphEnabled;

    public Scale getHScale()
    {
        return hScale;
    }

    public Grid getGrid()
    {
        return grid;
    }

    public void setDateGraphEnabled(boolean enabled)
    {
        dateGraphEnabled = enabled;
    }

    public boolean isDateGraphEnabled()
    {
        return dateGraphEnabled;
    }
}
