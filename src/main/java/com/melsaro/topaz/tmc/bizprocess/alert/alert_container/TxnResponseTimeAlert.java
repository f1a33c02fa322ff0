/*
 * A response-time alert that takes and returns seconds but stores milliseconds in the measurement
 * parameter.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class TxnResponseTimeAlert extends DiscreteAlert
{
	public TxnResponseTimeAlert(String condition)
	{
		_condition=condition;
	}
	
	public void setResponseTime(String response_time)
	{
		// Converts seconds to milliseconds: 2.5 is stored as 2500.0. Non-numeric text throws
		// NumberFormatException.
		String rt_msec = String.valueOf(Float.parseFloat(response_time)*1000);
		setMeasurementParam(rt_msec);
	}
	
	public String getResponseTime()
	{
		float rt_sec = Float.parseFloat(getMeasurementParam())/1000;
		return String.valueOf(rt_sec);
	}
	
	public boolean set_xoutofy_params(int x, int y)
	{
		boolean xoutofy_enable=super.set_xoutofy_params(x, y);
		
		return xoutofy_enable;
	}
	
	public String getDbConditionName()
	{
		// Only RESPONSE_TIME_CONDITION in X-out-of-Y mode maps to XOUTOFY_RESPONSE_TIME_CONDITION;
		// every other case uses the parent's name.
		if (isXoutofY() && _condition.equals(EngineAlertConstants.current.RESPONSE_TIME_CONDITION))
			return EngineAlertConstants.current.XOUTOFY_RESPONSE_TIME_CONDITION;
		else
			return super.getDbConditionName();
	}
}
