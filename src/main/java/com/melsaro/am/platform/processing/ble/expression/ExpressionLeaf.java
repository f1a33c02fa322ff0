/*
 * Holds one comparison of an expression: a key, an Operation, a ValueType and the value as text.
 * Every setter rejects null, so a leaf built through the public constructor never holds a null
 * field, which equals, hashCode and the codec's attribute writing rely on.
 */
package com.melsaro.am.platform.processing.ble.expression;

public class ExpressionLeaf {

    public static final String IN_VALUE_DELIMITER = "|!|";

    private String _key;
    private Operation _operation;
    private ValueType _type;
    private String _valueText;


    private ExpressionLeaf() {
    }

    /**
     * Each setter runs its null check, so a null argument throws IllegalArgumentException before
     * the leaf is usable.
     */
    public ExpressionLeaf(String key, Operation operation, ValueType type, String valueText) {
        setKey(key);
        setOperation(operation);
        setValueText(valueText);
        setType(type);
    }

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        if (key == null) throw new IllegalArgumentException("null key is not allowed in ExpressionLeaf");
        _key = key;
    }

    public Operation getOperation() {
        return _operation;
    }

    public void setOperation(Operation operation) {
        if (operation == null) throw new IllegalArgumentException("null operation is not allowed in ExpressionLeaf");
        _operation = operation;
    }

    public ValueType getType() {
        return _type;
    }

    public void setType(ValueType type) {
        if (type == null) throw new IllegalArgumentException("null type is not allowed in ExpressionLeaf");
        _type = type;
    }

    public String getValueText() {
        return _valueText;
    }

    public void setValueText(String valueText) {
        if (valueText == null) throw new IllegalArgumentException("null valueText is not allowed in ExpressionLeaf");
        _valueText = valueText;
    }

    /**
     * Debug text of the form <leaf key=K op=EQ type=String>V</leaf>, with nothing escaped;
     * ExpressionCodec, not this method, produces XML that can be parsed.
     */
    public String toString() {
        return new StringBuffer("<leaf ").append("key=").append(_key)
                .append(" op=").append(_operation)
                .append(" type=").append(_type)
                .append('>').append(_valueText).append("</leaf>")
                .toString();
    }

    /**
     * Two leaves are equal when all four fields match; Operation and ValueType do not override
     * equals, so their shared registered instances compare by identity.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpressionLeaf)) return false;

        final ExpressionLeaf expressionLeaf = (ExpressionLeaf) o;

        if (!_key.equals(expressionLeaf._key)) return false;
        if (!_operation.equals(expressionLeaf._operation)) return false;
        if (!_type.equals(expressionLeaf._type)) return false;
        if (!_valueText.equals(expressionLeaf._valueText)) return false;

        return true;
    }

    /**
     * Folds the four field hashes with multiplier 29, using the same fields as equals so that
     * equal leaves hash alike.
     */
    public int hashCode() {
        int result;
        result = _key.hashCode();
        result = 29 * result + _operation.hashCode();
        result = 29 * result + _type.hashCode();
        result = 29 * result + _valueText.hashCode();
        return result;
    }
}
