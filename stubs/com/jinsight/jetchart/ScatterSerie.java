// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

/**
 * Serie of an XY chart: pairs of (x, y) values.
 */
public class ScatterSerie extends AbstractSerie
{
    private Color marksColor;
    private int marksStyle;
    private boolean marksEnabled;

    public void setMarksColor(Color color)
    {
        marksColor = color;
    }

    public void setMarksStyle(int style)
    {
        marksStyle = style;
    }

    public void setMarksEnabled(boolean enabled)
    {
        marksEnabled = enabled;
    }
}
