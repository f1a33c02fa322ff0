// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

/**
 * A horizontal line drawn at a value of the scale, with a caption.
 */
public class TargetLine
{
    private final double value;
    private Color color = Color.black;
    private String text = "";

    public TargetLine(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
