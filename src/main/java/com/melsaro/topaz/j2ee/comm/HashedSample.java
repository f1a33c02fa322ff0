package com.melsaro.topaz.j2ee.comm;

import java.util.HashMap;
import java.util.Set;

/**
 * One sample of a monitor: its values by value type (e.g. "TimeStamp", "Error", a counter name)
 * and its measurement attributes by name; an attribute holds a String, or a String[] for an
 * ordered list of attribute names.
 */
public class HashedSample
{
    private final long mTimeStamp;
    private final String mMonitorType;
    private final HashMap mValues = new HashMap();
    private final HashMap mMeasurements = new HashMap();

    public HashedSample(long timeStamp, String monitorType)
    {
        mTimeStamp = timeStamp;
        mMonitorType = monitorType;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public String getMonitorType()
    {
        return mMonitorType;
    }

    public void addValue(String valueType, Object value)
    {
        // A value type added again replaces its earlier value.
        mValues.put(valueType, value);
    }

    public Object getValue(String valueType)
    {
        return mValues.get(valueType);
    }

    public Set getValueTypes()
    {
        return mValues.keySet();
    }

    public void setMeasurementValue(String name, String value)
    {
        // A name holds one kind at a time, and the later call replaces the other kind.
        mMeasurements.put(name, value);
    }

    public void setMeasurementValue(String name, String[] orderedNames)
    {
        // The array itself is stored, so later changes to it show through.
        mMeasurements.put(name, orderedNames);
    }

    /**
     * @throws ClassCastException if the attribute holds an ordered list
     */
    public String getMeasurementValue(String name)
    {
        return (String) mMeasurements.get(name);
    }

    /**
     * @throws ClassCastException if the attribute holds a single value
     */
    public String[] getOrderedMeasurementValue(String name)
    {
        return (String[]) mMeasurements.get(name);
    }

    public Object getObjectMeasurementValue(String name)
    {
        return mMeasurements.get(name);
    }

    public Set getMeasurementValueSet()
    {
        // The HashMap key view, which follows later changes to the measurements.
        return mMeasurements.keySet();
    }

    public String toString()
    {
        // Measurements are listed by name only.
        return mMonitorType + "@" + mTimeStamp + " values=" + mValues + " measurements=" + mMeasurements.keySet();
    }
}
