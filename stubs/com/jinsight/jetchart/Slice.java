// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

/**
 * One slice of a pie: its value, title and color.
 */
public class Slice
{
    private final double value;
    private String title = "";
    private Color color;

    public Slice(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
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
}
