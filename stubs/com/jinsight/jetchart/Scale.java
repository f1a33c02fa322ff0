// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.text.DateFormat;

/**
 * Axis scale: automatic or between fixed bounds, with optional date labels.
 */
public class Scale
{
    private boolean autoScaleEnabled = true;
    private double minValue;
    private double maxValue;
    private long increment;
    private boolean labelsEnabled = true;
    private boolean verticalLabelsEnabled;
    private DateFormat dateLabelsFormat;
    private int vPosition;
    private String valueFormat;

    public void setAutoScaleEnabled(boolean enabled)
    {
        autoScaleEnabled = enabled;
    }

    public void setMinValue(double value)
    {
        minValue = value;
    }

    public void setMaxValue(double value)
    {
        maxValue = value;
    }

    public void setIncrement(long increment)
    {
        this.increment = increment;
    }

    public void setLabelsEnabled(boolean enabled)
    {
        labelsEnabled = enabled;
    }

    public void setVerticalLabelsEnabled(boolean enabled)
    {
        verticalLabelsEnabled = enabled;
    }

    public void setDateLabelsFormat(DateFormat format)
    {
        dateLabelsFormat = format;
    }

    public void setVPosition(int position)
    {
        vPosition = position;
    }

    public void setValueFormat(String format)
    {
        valueFormat = format;
    }
}
