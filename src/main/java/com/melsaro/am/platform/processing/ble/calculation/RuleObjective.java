/*
 * Exposes an objective's ID, type, raw properties and input parameters, plus three separate
 * key-value stores: persisted state, result values and transient values. Each store has its own
 * get, set, remove and clear calls. A result can be published, saved or recorded as an event.
 */
package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface RuleObjective
{
	CmdbObjectID getID();

	String getType();

	void publishResult();

	void saveResult();

	void saveEvent();


	//last raw property set. may return null if property not set
	Object getProperty(String propName);

	Object getInputParameter(String paramName);

	Object getResultValue(String key);


	/**
	 * State persistency
	 */
	Object getStateValue(String key);

	Object setStateValue(String key, Object value);

	Object removeStateValue(String key);


	Object setResultValue(String key, Object value);

	Object removeResultValue(String key);


	/**
	 * Transient keys
	 */
	Object getTransientValue(String key);

	Object setTransientValue(String key, Object value);

	Object removeTransientValue(String key);


	void clearState();

	void clearTransientState();

	void clearResult();

}
