/*
 * Pairs a jetchart graph with wrappers for its series and forwards legend switching to the graph's
 * first legend.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.AbstractSerie;
import com.jinsight.jetchart.GenericGraph;
import com.jinsight.jetchart.Legend;

import java.util.Vector;

public class GraphWrapper
{

    private SerieWrapper[] m_series;
    private GenericGraph m_graph;

    protected GraphWrapper(GenericGraph graph)
    {   this(graph, null); }

    protected GraphWrapper(GenericGraph graph, SerieWrapper[] series)
    {
        m_graph = graph;
        // The constructor goes through setSeries, so wrappers given here are registered with the
        // graph at once. A null array registers nothing.
        setSeries(series);
    }

    public GenericGraph getGraphImplementation()
    {   return m_graph; }

    /**
     * With no series set, wrappers are built lazily from the graph's own series on first call.
     * They are stored directly, since their series already belong to the graph.
     */
    public SerieWrapper[] getSeries()
    {
        if (m_series == null)
        {
            Vector series = m_graph.getSeries();
            SerieWrapper[] seriesWrappers = new SerieWrapper[series.size()];
            for (int i = 0; i < series.size(); i++)
            {
                seriesWrappers[i] = new SerieWrapper((AbstractSerie)series.get(i));
            }
            m_series = seriesWrappers;
        }
        return m_series;
    }

    public void setSeries(SerieWrapper[] series)
    {
        // The array is stored even when it is null. Nothing already added to the graph or legend
        // is removed here.
        m_series = series;
        if (series != null)
        {
            // Only legend 0 receives the series, and it is the same legend that setLegendEnabled
            // toggles.
            Legend l = m_graph.getLegend(0);
            for (int i = 0; i < series.length; i++)
            {
                AbstractSerie ser = series[i].getSerie();
                m_graph.addSerie(ser);
                l.addSerie(ser);
            }
        }
    }

    public void setLegendEnabled(boolean ena)
    {  m_graph.getLegend(0).setEnabled(ena);  }

}
