/*
 * A response-time alert whose measurement parameter holds a threshold, a percentage and a
 * percentage direction, serialized by AlertThreshold.toString. setThresholdProps writes all three
 * at once. setResponseTime writes the same parameter, so each call overwrites the other. Each
 * getter reparses the stored string before reading, so it reflects the latest write.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class TxnResponseTimeByThAlert extends TxnResponseTimeAlert
{
	public TxnResponseTimeByThAlert(String condition)
	{
    	super(condition);    	
	}
	
	/**
	 * Working copy only; the measurement parameter holds the actual state.
	 */
	protected AlertThreshold _alert_threshold = new AlertThreshold();
	public void setThresholdProps(String threshold,String threshold_percentage,String percentage_direction)
	{
		_alert_threshold.set_threshold(threshold);
		_alert_threshold.set_threshold_percentage(threshold_percentage);
		_alert_threshold.set_threshold_percentage_direction(percentage_direction);
		setMeasurementParam(_alert_threshold.toString());
	}

	
	public String getThreshold(){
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
