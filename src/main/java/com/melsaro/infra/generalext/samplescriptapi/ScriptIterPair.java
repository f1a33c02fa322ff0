/*
 * Immutable pair of a key name and its value-type code, returned by both iterators' native
 * getNext.
 */
package com.melsaro.infra.generalext.samplescriptapi;

public class ScriptIterPair
{
	private String key;
	private int value_type;
	
	public ScriptIterPair( String _key, int _value_type )
	{
		key = _key;
		value_type = _value_type;
	}
	
	public String getKey() { return key; }
	public int getValueType() { return value_type; }
}
