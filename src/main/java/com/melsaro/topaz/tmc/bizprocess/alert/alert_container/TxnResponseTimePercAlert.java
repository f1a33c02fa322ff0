/*
 * An over-time alert holding a percentage and a minimum transaction count as named params, plus a
 * response time stored in milliseconds in the measurement parameter.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertAdditionalDefs;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class TxnResponseTimePercAlert extends OverTimeAlert
{
	public TxnResponseTimePercAlert(String condition)
	{
		_condition=condition;
	}

	public void setPercentage(String percentage)
	{
		addParam(EngineAlertConstants.current.PERCENTAGE_PARAMETER, percentage);
	}
	
	public String getPercentage()
	{
		return getParamValue(EngineAlertConstants.current.PERCENTAGE_PARAMETER);
	}
	
	public void setResponseTime(String response_time)
	{
		// Seconds become milliseconds, so 0.5 is stored as 500.0; getResponseTime divides by 1000
		// to undo this.
		String rt_msec = String.valueOf(Float.parseFloat(response_time)*1000);
		setMeasurementParam(rt_msec);
	}
	
	public String getResponseTime()
	{
		float rt_sec = Float.parseFloat(getMeasurementParam())/1000;
		return String.valueOf(rt_sec);
	}
	
	public void setMinTransactions(String min_transactions)
	{
		// The param name comes from _condition, so the condition passed to the constructor selects
		// the key.
		addParam(AlertAdditionalDefs.getMinTimesParamName(_condition), min_transactions);
	}
	
	public String getMinTransactions()
	{
		return getParamValue(AlertAdditionalDefs.getMinTimesParamName(_condition));
	}
}
