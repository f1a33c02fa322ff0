/*
 * A SimpleEvent extended with a Comparable value, used to order events, and a string ID.
 * addAdditionalData merges an AdditionalData's entries into this event.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

import java.util.Enumeration;

public class JdbcEvent extends SimpleEvent
{
	private Comparable comparableValue;
	static long counter = 0;
	static Object lock = new Object();
	String id;
	
	public void setComparableValue(Comparable value)
	{
		comparableValue = value;
	}
	
	public Comparable getComparableValue()
	{
		return comparableValue;
	}

	public void addAdditionalData(AdditionalData data)
	{
		// Copies every key of the extra data into this event through addEntry, one entry per key.
		Enumeration en = data.getKeys();
		while (en.hasMoreElements()) 
		{
			String key = (String) en.nextElement();
			addEntry(key, data.getValue(key));
		}
	}
	
	public String getID()
	{
		return id;
	}
	
	public void setId(String id)
    {
        this.id = id;
    }
}
