// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A chart component holding its series, legends and titles. Painting fills the background only.
 */
public class GenericGraph extends java.awt.Panel
{
    private final Vector series = new Vector();
    private final Vector legends = new Vector();
    private final Title leftTitle = new Title();
    private final Title rightTitle = new Title();
    private String[] title = new String[0];
    private boolean bufferedImageEnabled;
    private int bufferedImageType;
    private boolean offScreenGraphEnabled;

    public GenericGraph()
    {
        setSize(400, 300);
        setBackground(Color.white);
    }

    public void addSerie(AbstractSerie serie)
    {
        series.add(serie);
    }

    public Vector getSeries()
    {
        return series;
    }

    /**
     * Legends are made on first use, one for each index asked for.
     */
    public Legend getLegend(int index)
    {
        while (legends.size() <= index)
        {
            legends.add(new Legend());
        }
        return (Legend) legends.get(index);
    }

    public Title getLeftTitle()
    {
        return leftTitle;
    }

    public Title getRightTitle()
    {
        return rightTitle;
    }

    public void setTitle(String[] title)
    {
        this.title = title;
    }

    public String[] getTitle()
    {
        return title;
    }

    public void setBufferedImageEnabled(boolean enabled, int imageType)
    {
        bufferedImageEnabled = enabled;
        bufferedImageType = imageType;
    }

    public void setOffScreenGraphEnabled(boolean enabled)
    {
        offScreenGraphEnabled = enabled;
    }

    public void paint(Graphics graphics)
    {
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }
}
