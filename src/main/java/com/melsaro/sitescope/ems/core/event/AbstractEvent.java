/*
 * Contract for a serializable, cloneable event made of string key/value entries, readable as
 * ordered entries or by key, carrying an EMS time offset and a context.
 */
package com.melsaro.sitescope.ems.core.event;

import java.io.Serializable;
import java.util.Enumeration;

public interface AbstractEvent extends Serializable, Cloneable {
	public Enumeration getEntries();

	public Enumeration getEntries_LogicOrder();

	public Enumeration getKeys();

	public String getValue(String sKey);

	public int size();

	public void setEmsTime(long lEmsTime);

	public void setEmsTimeDiff(long lEmsTimeDiff);

	public long getEmsTimeDiff();

	public EventContext getEventContext();

	public void setEventContext(EventContext eventContext);
	
	public AbstractEvent clone();
}
