// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.util.Vector;

/**
 * Category chart: labels along the horizontal axis, one or more graph sets (each with its own
 * scale and grid) holding the series.
 */
public class Graph extends GenericGraph
{
    private final Vector graphSets = new Vector();
    private final ToolTip toolTip = new ToolTip();
    private String[] labels = new String[0];
    private boolean autoScalePositioningEnabled;
    private boolean verticalLabelsEnabled;
    private float scalesGap;
    private int shiftScope;

    public Graph()
    {
        graphSets.add(new GraphSet());
    }

    public void addGraphSet(GraphSet graphSet)
    {
        graphSets.add(graphSet);
    }

    public GraphSet getGraphSet(int index)
    {
        return (GraphSet) graphSets.get(index);
    }

    /**
     * The serie goes to the graph and to its first graph set.
     */
    public void addSerie(GraphSerie serie)
    {
        super.addSerie(serie);
        getGraphSet(0).addSerie(serie);
    }

    public ToolTip getToolTip()
    {
        return toolTip;
    }

    public void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    public String[] getLabels()
    {
        return labels;
    }

    public void setAutoScalePositioningEnabled(boolean enabled)
    {
        autoScalePositioningEnabled = enabled;
    }

    public void setVerticalLabelsEnabled(boolean enabled)
    {
        verticalLabelsEnabled = enabled;
    }

    public void setScalesGap(float gap)
    {
        scalesGap = gap;
    }

    public void setShiftScope(int scope)
    {
        shiftScope = scope;
    }
}
