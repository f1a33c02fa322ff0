// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

/**
 * Values of one chart serie, its title and color. The image map lists one area per value.
 */
public class AbstractSerie
{
    private double[] values = new double[0];
    private double[][] multipleValues = new double[0][];
    private String title = "";
    private Color color = Color.black;

    public void setValues(double[] values)
    {
        this.values = values;
    }

    /**
     * Sets (x, y) pairs; the y values become the serie's values.
     */
    public void setMultipleValues(double[][] values)
    {
        multipleValues = values;
        double[] yValues = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            yValues[i] = values[i][1];
        }
        setValues(yValues);
    }

    public double[][] getMultipleValues()
    {
        return multipleValues;
    }

    public double[] getValues()
    {
        return values;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * An HTML image map of the serie's values: an area for each value, linked to the matching
     * href (or none), its alt text the value.
     */
    public String getSerieMap(String[] hrefs, int offset, String target)
    {
        StringBuffer map = new StringBuffer();
        double[] shown = getValues();
        for (int i = 0; i < shown.length; i++)
        {
            map.append("<area shape='rect' coords='0,0,0,0'");
            if (hrefs != null && i + offset < hrefs.length && hrefs[i + offset] != null)
            {
                map.append(" href='").append(hrefs[i + offset]).append("'");
                if (target != null)
                {
                    map.append(" target='").append(target).append("'");
                }
            }
            map.append(" alt='").append(shown[i]).append("'>\n");
        }
        return map.toString();
    }
}
