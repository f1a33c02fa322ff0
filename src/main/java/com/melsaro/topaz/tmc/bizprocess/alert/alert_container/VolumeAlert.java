/*
 * An over-time alert whose volume is stored as the decimal string of the measurement parameter and
 * parsed back with Long.parseLong.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class VolumeAlert extends OverTimeAlert
{
	public VolumeAlert(String condition)
	{
		_condition=condition;
	}
	
	
	public long getVolume()
	{
		return Long.parseLong(getMeasurementParam());
	}
		
	public void setVolume(long volume)
	{
		setMeasurementParam(String.valueOf(volume));
	}	
}
