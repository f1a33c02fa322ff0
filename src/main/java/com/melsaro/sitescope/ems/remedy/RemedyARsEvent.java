package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskEventType;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class <code>RemedyARsEvent</code> represents an event which has been detected on remedy
 * server. The <code>RemedyARsEventSource</code> creates the events and pushes them to its event listener.
 */

public class RemedyARsEvent extends SimpleEvent
{
	/**
	 * Field m_htEventFields.<p/>
	 * The <code>m_htEventFields</code> is contain <code>Hashtable<E></code> which represent
	 * all the event related parameters.
	 */
	private Hashtable m_htEventFields = new Hashtable();

	/**
	 * Field s_Logger.<p/>
	 * The <code>s_Logger</code> is a static <code>Logger</code> which handles this 
	 * class logging activities.
	 */
	private static Log s_Logger = LogFactory.getEasyLog(RemedyARsEvent.class);

	/**
	 * Copied onto each event by RemedyARsEventSource.sendToTopaz before the event is pushed.
	 */
	private long m_lEmsTimeDiff = 0;

	/**
	 * Constructor RemedyARsEvent.<p/>
	 *
	 * @param eventType - the event type
	 * @param htParams  - <code>Hashtable</code> composed of all this event related parameters.
	 * @throws RemedyARsException
	 */
	public RemedyARsEvent(int eventType, Hashtable htParams) throws RemedyARsException
	{
		// Called by the one-argument constructor with an empty table, so only direct callers can
		// trigger this check.
		if(htParams == null)
			throw new RemedyARsException("Create Event failed", "null Params");

		// Only EVENT_TYPE_STATUS_CHANGE is accepted; any other type throws.
		switch(eventType)
		{
			// status change event
			case HelpDeskEventType.EVENT_TYPE_STATUS_CHANGE:
				break;
			default:
				//the wrong type
				throw new RemedyARsException("Create Event failed", "Event different from status change isn't supported");
		}

		// The caller's table is kept, not copied, so later changes to htParams show in this event.
		m_htEventFields = htParams;

		return;
	}


	/**
	 * Constructor RemedyARsEvent.<p/>
	 *
	 * @param iEventType - the event type
	 * @throws RemedyARsException
	 */
	public RemedyARsEvent(int iEventType) throws RemedyARsException
	{
		this(iEventType, new Hashtable());
	}

	/**
	 * adds entry to the list of params
	 *
	 * @param sKey   - the key value
	 * @param sValue - the key value
	 */
	public void addEntry(String sKey, String sValue)
	{
		s_Logger.debug("RemedyARsEvent::addEntry: " + sKey + " = " + sValue);

		// Null keys or values are dropped silently, since Hashtable rejects nulls.
		if(sKey == null || sValue == null)
		{
			return;
		}
		m_htEventFields.put(sKey, sValue);
		return;
	}

	/**
	 * Method getEntries returns the entries list of this event.<p/>
	 *
	 * @return a Enumeration of Map.Entry objects, each of which represents a source name/value pair in this event.
	 */
	public Enumeration getEntries()
	{
		// Order follows Hashtable iteration, which is unspecified.
		return Collections.enumeration(m_htEventFields.entrySet());
	}

	/**
	 * Returns the same unspecified order as getEntries.
	 */
	public Enumeration getEntries_LogicOrder()
	{
		return getEntries();
	}

	/**
	 * Method getKeys returns the keys of the internal hash table.<p/>
	 *
	 * @return the keys of the internal hash table.
	 */
	public Enumeration getKeys()
	{
		return m_htEventFields.keys();
	}

	/**
	 * Method getValue returns the value stored under the given key.<p/>
	 *
	 * @param sKeyName - the key
	 * @return the String representation of the specified name from the internal hash table.
	 */
	public String getValue(String sKeyName)
	{
		return (String) m_htEventFields.get(sKeyName);
	}

	/**
	 * Method size.<p/>
	 *
	 * @return  the number of keys in this hashtable.
	 */
	public int size()
	{
		return m_htEventFields != null ? m_htEventFields.size() : 0;
	}

	/**
	 * The value is ignored; only the time difference is stored.
	 */
	public void setEmsTime(long lEmsTime)
	{
	}

	public void setEmsTimeDiff(long lEmsTimeDiff)
	{
		m_lEmsTimeDiff = lEmsTimeDiff;
	}

	public long getEmsTimeDiff()
	{
		return m_lEmsTimeDiff;
	}
}
