// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.awt.Color;

public class Grid
{
    private boolean enabled;
    private Color color = Color.lightGray;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }
}
