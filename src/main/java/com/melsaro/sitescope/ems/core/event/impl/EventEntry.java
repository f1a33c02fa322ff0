/*
 * Package-private Map.Entry pair that SimpleEvent's ordered enumeration builds for each key;
 * setValue replaces the value and returns the new one.
 */
package com.melsaro.sitescope.ems.core.event.impl;

import java.util.Map;

class EventEntry implements Map.Entry {
	private Object key;
	private Object value;

	public Object setValue(Object _value) {
		value = _value;
		return value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public EventEntry(Object _key, Object _value) {
		this.key = _key;
		this.value = _value;
	}
}
