/*
 * Builds a probe event from web-service event fields by storing each one as a string entry of the
 * underlying SimpleEvent under a fixed key. Numbers are stored through toString, so a severity of
 * 2 becomes "2" and a timestamp of 1.5E9 becomes "1.5E9". The addEntry override drops null values,
 * so a field that was never supplied leaves no key at all rather than an entry holding null.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

public class WebServiceEvent extends SimpleEvent
{
	/**
	 * These strings are the entry names the values are stored under, so changing one changes the
	 * key in every event built here.
	 */
	public static final String UNIQUE_SYSTEM_ID_KEY = "uniqueSystemId";
	public static final String TIMESTAMP_KEY = "time_stamp"; 
	public static final String SEVERITY_KEY = "severity";
	public static final String TARGET_NAME_KEY = "target_name";
	public static final String STATUS_KEY = "status";
	public static final String SUBJECT_KEY = "subject";
	public static final String INSTANCE_KEY = "instance";
	public static final String DESC_KEY = "description";
	public static final String DATA_SOURCE_KEY = "data_source";
	public static final String TARGET_IP_KEY = "target_ip";
	public static final String OBJECT_KEY = "object";
	public static final String EVENT_ID_KEY = "event_id";
	public static final String LOGICAL_GROUP_KEY = "logical_group";
	public static final String MONITOR_GROUP_KEY = "monitor_group";
	public static final String ORIG_SEVERITY_NAME_KEY = "orig_severity_name";
	public static final String ACKNOWLEDGE_BY_KEY = "acknowledged_by";
	public static final String OWNER_KEY = "owner";
	public static final String VALUE_KEY = "value";

	/**
	 * The five generic attribute slots are filled one to one from the message's attr1 to attr5 by
	 * WebServiceSource.createEvent.
	 */
	public static final String ATTR1_KEY = "attr1";
	public static final String ATTR2_KEY = "attr2";
	public static final String ATTR3_KEY = "attr3";
	public static final String ATTR4_KEY = "attr4";
	public static final String ATTR5_KEY = "attr5";
	
	
	
	/**
	 * C'tor
	 */
	public WebServiceEvent()
	{
		//Empty Ctor
	}
	
	/**
	 * Strings are passed straight to addEntry, so an empty string is kept as an entry while null
	 * is dropped.
	 */
	public void setUniqueSystemId(String value)
	{
		addEntry(UNIQUE_SYSTEM_ID_KEY, value);
	}
	
	public void setTimeStamp(Double value)
	{
		// A null Double is passed on as null, so the null check in addEntry drops it.
		// setSeverity and setValue behave the same way.
		addEntry(TIMESTAMP_KEY, value == null ? null : value.toString());
	}
	
	public void setSeverity(Integer value)
	{
		addEntry(SEVERITY_KEY, value == null ? null : value.toString());
	}
	
	public void setTargetName(String value)
	{
		addEntry(TARGET_NAME_KEY, value);
	}
	
	public void setStatus(String value)
	{
		addEntry(STATUS_KEY, value);
	}
	
	public void setSubject(String value)
	{
		addEntry(SUBJECT_KEY, value);
	}
	
	public void setInstance(String value)
	{
		addEntry(INSTANCE_KEY, value);
	}

	public void setDesciption(String value)
	{
		addEntry(DESC_KEY, value);
	}
	
	public void setDataSource(String value)
	{
		addEntry(DATA_SOURCE_KEY, value);
	}
	
	public void setTargetIp(String value)
	{
		addEntry(TARGET_IP_KEY, value);
	}

	public void setObject(String value)
	{
		addEntry(OBJECT_KEY, value);
	}
	
	public void setEventId(String value)
	{
		addEntry(EVENT_ID_KEY, value);
	}
	
	public void setLogicalGroup(String value)
	{
		addEntry(LOGICAL_GROUP_KEY, value);
	}
	
	public void setMonitorGroup(String value)
	{
		addEntry(MONITOR_GROUP_KEY, value);
	}
	
	public void setOrigSeverityName(String value)
	{
		addEntry(ORIG_SEVERITY_NAME_KEY, value);
	}
	
	public void setAcknowledgeBy(String value)
	{
		addEntry(ACKNOWLEDGE_BY_KEY, value);
	}
	
	public void setOwner(String value)
	{
		addEntry(OWNER_KEY, value);
	}
	
	/**
	 * The value is stored as the Double's text, so 42.0 becomes "42.0".
	 */
	public void setValue(Double value)
	{
		addEntry(VALUE_KEY, value == null ? null : value.toString());
	}
	
	public void setAttr1(String value)
	{
		addEntry(ATTR1_KEY, value);
	}

	public void setAttr2(String value)
	{
		addEntry(ATTR2_KEY, value);
	}

	public void setAttr3(String value)
	{
		addEntry(ATTR3_KEY, value);
	}

	public void setAttr4(String value)
	{
		addEntry(ATTR4_KEY, value);
	}

	public void setAttr5(String value)
	{
		addEntry(ATTR5_KEY, value);
	}

	/**
	 * Because this public method is overridden, direct addEntry calls on this event get the same
	 * null filter as the typed setters; non-null values go unchanged to SimpleEvent.
	 */
	@Override
	public void addEntry(String sKey, String sValue)
	{
		if (sValue != null)
			super.addEntry(sKey, sValue);
	}
	
}
