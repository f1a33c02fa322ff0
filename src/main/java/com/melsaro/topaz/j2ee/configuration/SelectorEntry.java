/*
 * Pairs a key and a configured value with an operation; checkValue passes the stored value as
 * selectorValue and its own argument as sampleValue.
 */
package com.melsaro.topaz.j2ee.configuration;

class SelectorEntry {
	private String key;
	private Object value;
	SelectorOperation operator;

	SelectorEntry(String key, Object value, SelectorOperation operator) {
		this.key = key;
		this.value = value;
		this.operator = operator;
	}

	String getKey() {
		return this.key;
	}

	Object getValue() {
		return this.value;
	}

	boolean checkValue(Object value) throws ConfiguratorException {
		return operator.perform(this.value, value);
	}

}
