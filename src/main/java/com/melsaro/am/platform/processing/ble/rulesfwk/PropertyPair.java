package com.melsaro.am.platform.processing.ble.rulesfwk;

/**
 * A property name with the value a KPI or link must have under it to pass a filter.
 */
public class PropertyPair {

	private String propertyName;
	private Object value;

	public PropertyPair(String propertyName, Object value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		// The value prints through its own toString; a null value prints "null".
		return propertyName + "=" + value;
	}
}
