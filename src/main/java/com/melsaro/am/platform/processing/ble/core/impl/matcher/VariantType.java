/*
 * Defines a fixed set of variant kinds, one constant per kind. Each constant registers itself
 * under its description in a static map when the class is initialized, so typeByDescription can
 * turn a description string back into the shared constant.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import java.util.HashMap;

public class VariantType {
    /**
     * Declared above the constants because static initializers run in textual order. If this map
     * were declared below them, each constructor's put would find the field still null and class
     * initialization would fail.
     */
    private static final HashMap _typeByDesc = new HashMap();

    // variant types
    public static final VariantType BOOL = new VariantType("bool");
    public static final VariantType CHAR = new VariantType("char");
    public static final VariantType DOUBLE = new VariantType("double");
    public static final VariantType FLOAT = new VariantType("float");
    public static final VariantType HYPER = new VariantType("hyper");
    public static final VariantType INT = new VariantType("int");
    public static final VariantType LONG = new VariantType("long");
    public static final VariantType MBLOB = new VariantType("mblob");
    public static final VariantType PROP_BAG = new VariantType("prop_bag");
    public static final VariantType SHORT = new VariantType("short");
    public static final VariantType STRING = new VariantType("string");
    public static final VariantType U_CHAR = new VariantType("u_char");
    public static final VariantType U_HYPER = new VariantType("u_hyper");
    public static final VariantType U_INT = new VariantType("u_int");
    public static final VariantType U_LONG = new VariantType("u_long");
    public static final VariantType U_SHORT = new VariantType("u_short");
    public static final VariantType VARIANT_ARRAY = new VariantType("variant_array");
    public static final VariantType UNKNOWN = new VariantType("unknown");

    private String _description;

    private VariantType(String desc) {
        _description = desc;
        _typeByDesc.put(desc, this);
    }

    /**
     * Looks the description up in the map filled by the constructors. The lookup is
     * case-sensitive, so "BOOL" finds nothing, and any unregistered description returns null
     * rather than UNKNOWN.
     */
    public static VariantType typeByDescription(String desc) {
        return (VariantType) _typeByDesc.get(desc);
    }

    public String getDescription() {
        return _description;
    }

    public String toString() {
        return _description;
    }
}
