package com.melsaro.topaz.bac.repositories.shared.entities.rule;

/**
 * A parameter of a rule (or one of its objectives), or a global parameter of the rules
 * repository: its name, type ("Boolean", "Integer", "Long", "Double", "String"...), default value,
 * whether it is mandatory ("yes"/"no"), the class that presents it and a description.
 */
public class Parameter implements Cloneable {

    private String _name;
    private String _type;
    private String _defaultValue;
    /**
     * Kept as text, such as "yes" or "no", and never parsed.
     */
    private String _mandatory;
    private String _dataClass;
    private String _description;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    /**
     * May be null: a parameter with no default value.
     */
    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    public String getMandatory() {
        return _mandatory;
    }

    public void setMandatory(String mandatory) {
        _mandatory = mandatory;
    }

    public String getDataClass() {
        return _dataClass;
    }

    public void setDataClass(String dataClass) {
        _dataClass = dataClass;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Builds a new instance instead of calling super.clone. The Strings are shared, since they
     * cannot change.
     */
    public Object clone() {
        Parameter clone = new Parameter();
        clone.setName(_name);
        clone.setType(_type);
        clone.setDefaultValue(_defaultValue);
        clone.setMandatory(_mandatory);
        clone.setDataClass(_dataClass);
        clone.setDescription(_description);
        return clone;
    }

    /**
     * Values are appended with no XML escaping, and a null field prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<parameter name=\"").append(_name);
        sb.append("\" type=\"").append(_type);
        sb.append("\" defaultValue=\"").append(_defaultValue);
        sb.append("\" mandatory=\"").append(_mandatory);
        sb.append("\" dataClass=\"").append(_dataClass);
        sb.append("\" description=\"").append(_description);
        sb.append("\"/>");
        return sb.toString();
    }
}
