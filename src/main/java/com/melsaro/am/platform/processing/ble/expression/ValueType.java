/*
 * Names the type a Selector value is read as. Each of the seven instances registers its name at
 * class load so getTypeByName can resolve the type attribute.
 */
package com.melsaro.am.platform.processing.ble.expression;

import java.util.HashMap;
import java.util.Map;

public class ValueType {
    /**
     * Initialised before the constants so that their constructors can register in it.
     */
    private static final Map _nameToValueMap = new HashMap();

    public static final ValueType STRING    = new ValueType("String");
    public static final ValueType DOUBLE    = new ValueType("Double");
    public static final ValueType INTEGER   = new ValueType("Integer");
    public static final ValueType LONG = new ValueType("Long");
    public static final ValueType BOOLEAN = new ValueType("Boolean");
    public static final ValueType FLOAT = new ValueType("Float");
    public static final ValueType BINARY = new ValueType("Binary");

    private final String _name;

    private ValueType(String name) {
        _name = name;
        _nameToValueMap.put(name, this);
    }

    /**
     * Names are case-sensitive as written above, such as "String" or "Double"; anything else gives
     * null.
     */
    public static ValueType getTypeByName(String str) {
        return (ValueType) _nameToValueMap.get(str);
    }

    public static String typeToString(ValueType t) {
        return t._name;
    }

    public String toString() {
        return _name;
    }
}
