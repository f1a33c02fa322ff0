/*
 * Holds one calculation rule parameter as its name, declared type string, raw value string and an
 * already converted value object. Only the name is fixed at construction; package code sets the
 * other three separately, with no conversion or consistency check between them.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

/**
 * Supports type mapping for calculation rule parameters
 */
class TypedRuleParameter {
    private String _name;
    private Object _typedValue;
    private String _typeString;
    private String _valueString;

    public TypedRuleParameter(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
    public Object getValue() {
        return _typedValue;
    }
    String getTypeString() {
        return _typeString;
    }
    String getValueString() {
        return _valueString;
    }
    void setTypeString(String type) {
        _typeString = type;
    }
    void setTypeValueString(String value) {
        _valueString = value;
    }
    void setValue(Object typedValue) {
        _typedValue = typedValue;
    }
    /**
     * Renders name = type:raw (typed), for example parameter = Long:123 (123) as printed by main
     * below.
     */
    public String toString() {
        return new StringBuffer()
            .append(_name)
            .append(" = ")
            .append(_typeString)
            .append(":")
            .append(_valueString)
            .append(" (")
            .append(_typedValue)
            .append(")")
            .toString();
    }
    
    public static void main(String[] args) {
        TypedRuleParameter par = new TypedRuleParameter("parameter");
        par.setTypeString("Long");
        par.setTypeValueString("123");
        par.setValue(new Long(123));
        System.out.println(par);
    }
}
