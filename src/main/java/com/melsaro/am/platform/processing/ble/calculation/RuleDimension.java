package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * A dimension attached to a node. State values are kept by persistency; transient values are not.
 */
public interface RuleDimension
{

	/**
	 * Key under which a dimension keeps its last sample.
	 */
	public static final String LAST_SAMPLE_KEY = "last_sample";

	CmdbObjectID getID();

	String getType();

	Integer getDimensionType();


	//featured properties
	public RuleObjectivesIterator getObjectives();


	//last raw property set. may return null if property not set
	Object getProperty(String propName);

	Object getInputParameter(String paramName);


	/**
	 * State persistency
	 */
	Object getStateValue(String key);

	/**
	 * Returns an Object, presumably the previous value stored under the key.
	 */
	Object setStateValue(String key, Object value);

	Object removeStateValue(String key);


	/**
	 * Transient keys
	 */
	Object getTransientValue(String key);

	/**
	 * Transient values are not part of the persisted state, so clearState does not touch them; use
	 * clearTransientState.
	 */
	Object setTransientValue(String key, Object value);

	Object removeTransientValue(String key);

	Integer getRuleID();

	void clearState();

	void clearTransientState();

}
