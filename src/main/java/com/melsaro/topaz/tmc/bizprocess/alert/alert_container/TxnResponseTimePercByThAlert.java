/*
 * A percentage response-time alert whose measurement parameter can instead hold an AlertThreshold
 * string made of threshold, percentage and direction. setThresholdProps and the inherited
 * setResponseTime both write that one parameter, so the later call replaces the earlier. The
 * percentage and minimum transaction params are stored separately and remain unaffected.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class TxnResponseTimePercByThAlert extends TxnResponseTimePercAlert
{
    public TxnResponseTimePercByThAlert(String condition)
    {
        super(condition);
    }

    /**
     * Scratch object that each getter refreshes from the measurement parameter before reading it.
     */
    protected AlertThreshold _alert_threshold = new AlertThreshold();

    public void setThresholdProps(String threshold, String threshold_percentage, String percentage_direction)
    {
        _alert_threshold.set_threshold(threshold);
        _alert_threshold.set_threshold_percentage(threshold_percentage);
        _alert_threshold.set_threshold_percentage_direction(percentage_direction);
        setMeasurementParam(_alert_threshold.toString());
    }

    public String getThreshold()
    {
        _alert_threshold.updateThresholdProps(getMeasurementParam());
        return _alert_threshold.get_threshold();
    }

    public String getThresholdPercDirection()
    {
        _alert_threshold.updateThresholdProps(getMeasurementParam());
        return _alert_threshold.get_threshold_percentage_direction();
    }

    public String getThresholdPercentage()
    {
        _alert_threshold.updateThresholdProps(getMeasurementParam());
        return _alert_threshold.get_threshold_percentage();
    }
}
