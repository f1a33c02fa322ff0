/*
 * Holds one named field with a type and a string value. setType admits only "long" or "string",
 * and a field is valid once its name, type and value are all set.
 */
package com.melsaro.sitescope.ems.hp.opcdata;

public class OpcDataField {

	private String _name = null;
	private String _type = null;

	public final static String TYPE_LONG = "long";
	public final static String TYPE_STRING = "string";
	
	private String _value = null;
	
	public OpcDataField() {
		_value = null;
		_type = null;
		_name = null;
	}
	
	/**
	 * Goes through setType, so rhs must already have a type; a null type reaches isValidDataType
	 * and throws NullPointerException.
	 */
	public OpcDataField(OpcDataField rhs) {
		this.setName(rhs.getName());
		this.setType(rhs.getType());
		this.setValue(rhs.getValue());
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String prName) {
		_name = prName;
	}
	
	public String getType() {
		return _type;
	}
	
	public void setType(String prType) {
		if (!isValidDataType(prType)) 
			throw new IllegalArgumentException("Field type " + prType + " is illegal. " +
												"Legal values are \"" + TYPE_LONG + "\" and \"" + TYPE_STRING + "\"");
		_type = prType;	
	}
	
	/**
	 * Comparison is case-sensitive, so "Long" is rejected.
	 */
	public static boolean isValidDataType(String prType) {
		return (prType.equals(TYPE_LONG) || prType.equals(TYPE_STRING));
	}
	
	public String getValue() {
		return _value;
	}
	
	public void setValue(String prValue) {
		_value = prValue;
	}
	
	public boolean isValid() {
		return (_value != null) && 
			   (_type != null) &&
			   (_name != null);
	}
	
	/**
	 * Clears all three values directly, bypassing setType's check, so the same object can be
	 * refilled for the next field.
	 */
	public void reset() {
		_value = null;
		_type = null;
		_name = null;
	}
	
	public String toString() {
		return "Field " + _name + ":" + _type + "  is " + _value;
	}
}
