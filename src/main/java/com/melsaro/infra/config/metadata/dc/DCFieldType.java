/*
 * A fixed set of value-type constants, each one named by the string that toString returns.
 */
package com.melsaro.infra.config.metadata.dc;

import java.io.Serializable;

/**
 * Value type of a sample field.
 */
public class DCFieldType implements Serializable {
    /**
     * equals is not overridden, so types compare by identity; the private constructor makes these
     * eight constants the only instances.
     */
    public static final DCFieldType INT = new DCFieldType("int");
    public static final DCFieldType U_INT = new DCFieldType("u_int");
    public static final DCFieldType LONG = new DCFieldType("long");
    public static final DCFieldType DOUBLE = new DCFieldType("double");
    public static final DCFieldType STRING = new DCFieldType("string");
    public static final DCFieldType BINARY = new DCFieldType("binary");
    public static final DCFieldType BLOB = new DCFieldType("blob");
    public static final DCFieldType BOOLEAN = new DCFieldType("boolean");

    /**
     * The name is used only by toString; for example, U_INT prints as "u_int".
     */
    private final String name;

    private DCFieldType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
