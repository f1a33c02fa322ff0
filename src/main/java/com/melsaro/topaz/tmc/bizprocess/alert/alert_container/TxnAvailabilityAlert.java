/*
 * An alert that stores its availability string unchanged as the inherited measurement parameter,
 * with no conversion in either direction.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class TxnAvailabilityAlert extends OverTimeAlert
{
    public TxnAvailabilityAlert(String condition)
    {
        _condition = condition;
    }

    public void setAvailability(String availability)
    {
        setMeasurementParam(availability);
    }

    public String getAvailability()
    {
        return getMeasurementParam();
    }
}
