package com.melsaro.topaz.j2ee.comm;

import java.io.Serializable;

/**
 * A point of a scope graph: a value at a time stamp (milliseconds).
 */
public class GraphPoint implements Serializable
{
    private double mValue;
    private final long mTimeStamp;

    public GraphPoint(double value, long timeStamp)
    {
        mValue = value;
        mTimeStamp = timeStamp;
    }

    public double getValue()
    {
        return mValue;
    }

    /**
     * Only the value changes, and the time stamp stays fixed after construction.
     */
    public void setValue(double value)
    {
        mValue = value;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public String toString()
    {
        return "(" + mTimeStamp + ", " + mValue + ")";
    }
}
