// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

public class ToolTip
{
    private boolean enabled;
    private int type;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
