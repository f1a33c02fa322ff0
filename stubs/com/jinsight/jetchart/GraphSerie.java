// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

/**
 * Serie of a category chart, with value format and marks.
 */
public class GraphSerie extends AbstractSerie
{
    private String valueFormat;
    private Color marksColor;
    private int marksStyle;
    private int marksWidth;
    private int marksHeight;
    private boolean marksEnabled;
    private int legendStyle;

    public void setValueFormat(String format)
    {
        valueFormat = format;
    }

    public void setMarksColor(Color color)
    {
        marksColor = color;
    }

    public void setMarksStyle(int style)
    {
        marksStyle = style;
    }

    public void setMarksWidth(int width)
    {
        marksWidth = width;
    }

    public void setMarksHeight(int height)
    {
        marksHeight = height;
    }

    public void setMarksEnabled(boolean enabled)
    {
        marksEnabled = enabled;
    }

    public void setLegendStyle(int style)
    {
        legendStyle = style;
    }
}
