// Stand-in for the JetChart charting library (not served): plain chart model, no chart drawing.
package com.jinsight.jetchart;

import java.util.Vector;

/**
 * Serie of a pie chart: its slices.
 */
public class PieSerie extends AbstractSerie
{
    private final Vector slices = new Vector();

    public void addSlice(Slice slice)
    {
        slices.add(slice);
        double[] values = new double[slices.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = ((Slice) slices.get(i)).getValue();
        }
        setValues(values);
    }

    public Slice getSlice(int index)
    {
        return (Slice) slices.get(index);
    }
}
