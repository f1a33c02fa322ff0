/*
 * Serializable base for alert actions: an ID that stays -1 until set, a name, a type that
 * subclasses assign, and a string property map that AlertContainer writes to and reads from XML.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AlertAction implements Serializable
{
	protected int _action_id = -1;
	protected String _action_name;
	protected int _action_type;
	protected HashMap _action_props = new HashMap();

	public int get_action_id()
	{
		return _action_id;
	}

	public void set_action_id(int action_id)
	{
		_action_id = action_id;
	}

	public String get_action_name()
	{
		return _action_name;
	}

	public void set_action_name(String action_name)
	{
		// Names longer than 249 characters are cut to their first 249, and a null name throws
		// NullPointerException from the StringBuffer constructor.
		StringBuffer strBuffer = new StringBuffer(action_name);
		if (strBuffer.length() > 249)
			strBuffer.setLength(249);
		_action_name = strBuffer.toString();
	}

	public int get_action_type()
	{
		return _action_type;
	}

	public void addActionProperty(String prop_name, String prop_value)
	{
		_action_props.put(prop_name, prop_value);
	}
}
