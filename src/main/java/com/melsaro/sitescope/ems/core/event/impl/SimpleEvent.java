/*
 * Stores an event's string fields in a Hashtable, while a Vector records each key passed to
 * addEntry in call order. The logic-order enumeration walks that Vector and looks each value up in
 * the table; plain key enumeration follows the Hashtable. Missing keys read as an empty default
 * string. Cloning copies both collections.
 */
package com.melsaro.sitescope.ems.core.event.impl;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.EventContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SimpleEvent implements AbstractEvent {

	private Vector<String> m_vOrderedKeys;
	private Hashtable<String, String> m_htEventFields;
	private String m_sDefaultValue;
	protected long m_lEmsTimeDiff = 0;
	private EventContext eventContext = null;

	public SimpleEvent() {
		this("");
	}

	public SimpleEvent(String sEventKey) {
		m_vOrderedKeys = new Vector<String>();
		m_htEventFields = new Hashtable<String, String>();
		m_sDefaultValue = new String("");
	}

	/**
	 * A repeated key overwrites the table value but is appended to the Vector again, so the
	 * ordered enumeration yields it twice, each time with the latest value, while size counts it
	 * once. A null key or value makes Hashtable throw NullPointerException.
	 */
	public void addEntry(String sKey, String sValue) {
		m_htEventFields.put(sKey, sValue);
		m_vOrderedKeys.add(sKey);
	}

	public boolean containsKey(String sPrimaryKey) {
		return m_htEventFields.containsKey(sPrimaryKey);
	}

	protected boolean isValidKey(String sKey) {
		return ((sKey != null) && (sKey.length() > 0));
	}

	public Enumeration getEntries() {
		return getEntries_LogicOrder();
	}

	public Enumeration getEntries_LogicOrder() {
		final Enumeration eKeys = m_vOrderedKeys.elements();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return eKeys.hasMoreElements();
			}

			public Object nextElement() {
				String sKey = (String) eKeys.nextElement();
				// The value is looked up as each entry is produced, not when the enumeration is
				// created.
				String sValue = m_htEventFields.get(sKey);
				return new EventEntry(sKey, sValue);
			}
		};
	}

	public Enumeration getKeys() {
		// Follows Hashtable key order, which is unrelated to the order of addEntry calls.
		final Enumeration eKeys = m_htEventFields.keys();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return eKeys.hasMoreElements();
			}

			public Object nextElement() {
				return (eKeys.nextElement());
			}
		};
	}

	public String getValue(String sKey) {
		String sValue = m_sDefaultValue;

		// Null, empty and absent keys all return the empty default, so this method never returns
		// null.
		if (isValidKey(sKey) == true && containsKey(sKey) == true) {
			sValue = m_htEventFields.get(sKey);
		}

		return sValue;
	}

	public int size() {
		return m_htEventFields.size();
	}

	public void setEmsTime(long lEmsTime) {
		// Treats lEmsTime as epoch seconds: with the current time at 1000 s and lEmsTime 990, the
		// stored difference is 10.
		m_lEmsTimeDiff = (System.currentTimeMillis() / 1000) - lEmsTime;
	}

	public void setEmsTimeDiff(long lEmsTimeDiff) {
		m_lEmsTimeDiff = lEmsTimeDiff;
	}

	public long getEmsTimeDiff() {
		return m_lEmsTimeDiff;
	}

	public String toString() {
		return m_htEventFields.toString();
	}

	public boolean equals(SimpleEvent event) {
		Enumeration myKeys = getKeys();

		if (event.size() != this.size()) {
			return false;
		}

		while (myKeys.hasMoreElements()) {
			String key = (String) myKeys.nextElement();
			// Once the sizes match, every key of this event must map to an equal value in the
			// other event, or they are unequal.
			if (event.getValue(key) == null
					|| (!this.getValue(key).equals(event.getValue(key)))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @return the eventContext
	 */
	public EventContext getEventContext() {
		return eventContext;
	}

	/**
	 * @param eventContext
	 *            the eventContext to set
	 */
	public void setEventContext(EventContext eventContext) {
		this.eventContext = eventContext;
	}

	public AbstractEvent clone() {
		try {
			// The clone gets its own key vector and field table but shares the context with the
			// original.
			SimpleEvent newEv = (SimpleEvent) super.clone();
			newEv.m_vOrderedKeys = new Vector<String>(m_vOrderedKeys);
			newEv.m_htEventFields = new Hashtable<String, String>(m_htEventFields);
			return newEv;
		} catch (CloneNotSupportedException e) {
			// AbstractEvent extends Cloneable, so Object.clone does not throw here.
			return null;
		}

	}
}
