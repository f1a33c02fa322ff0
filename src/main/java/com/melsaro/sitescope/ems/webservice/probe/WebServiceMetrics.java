/*
 * Builds a probe measurement from metric fields, storing each one as a string entry of the
 * underlying SimpleEvent under a fixed key. Null values are dropped by the addEntry override, so
 * absent fields leave no key.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

public class WebServiceMetrics extends SimpleEvent
{
	/**
	 * These keys are capitalised names, except the system id key, which is the same
	 * "uniqueSystemId" string that WebServiceEvent uses; the measurement value is stored under
	 * "Value".
	 */
	public static final String MONITOR_NAME= "MonitorName";
	public static final String MONITOR_TYPE="MonitorType";
	public static final String TARGET_NAME="TargetName";
	public static final String QUALITY="Quality";
	public static final String UNIQUE_SYSTEM_ID="uniqueSystemId";
	public static final String TIME_STAMP="TimeStamp";
	public static final String MEASUREMENT_NAME="MeasurementName";
	public static final String MEASUREMENT_VALUE="Value";
	public static final String MONITOR_STATE="MonitorState";
	
	/**
	 * C'tor
	 */
	public WebServiceMetrics()
	{
		//Empty Ctor
	}
	
	public void setMonitorName(String value)
	{
		addEntry(MONITOR_NAME,value);
	}
	
	public void setMonitorType(String value){
		addEntry(MONITOR_TYPE,value);
	}
	
	public void setTargetName(String value){
		addEntry(TARGET_NAME,value);
	}
	
	/**
	 * A null value is passed on as null, so the null check in addEntry drops it. setTimeStamp and
	 * setMeasurementValue behave the same way.
	 */
	public void setQuality(Integer value){
		addEntry(QUALITY,value == null ? null : value.toString());
	}
	
	public void setUniqueSystemId(String value){
		addEntry(UNIQUE_SYSTEM_ID,value);
	}
	
	public void setTimeStamp(Double value){
		addEntry(TIME_STAMP,value == null ? null : value.toString());
	}
	
	public void setMeasurementName(String value){
		addEntry(MEASUREMENT_NAME,value);
	}
	
	/**
	 * For example, 0.25 is stored as "0.25" under "Value".
	 */
	public void setMeasurementValue(Double value){
		addEntry(MEASUREMENT_VALUE,value == null ? null : value.toString());
	}
	
	public void setMonitorState(String value){
		addEntry(MONITOR_STATE,value);
	}
	
	/**
	 * This is the same filter as in WebServiceEvent: an empty string is stored, and only null is
	 * skipped.
	 */
	@Override
	public void addEntry(String sKey, String sValue)
	{
		if (sValue != null)
                super.addEntry(sKey,sValue);
	}
	
}
