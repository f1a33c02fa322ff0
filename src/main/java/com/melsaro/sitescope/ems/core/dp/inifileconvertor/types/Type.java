package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

/**
 * A type of the ini-file expression language. Every type is a shared instance, so types are
 * compared with ==.
 */
public class Type {

    /**
     * Types are compared with ==, so each type must be one shared constant and never a fresh
     * instance per use.
     */
    public static final Type INTEGER = new Type("int");
    public static final Type DOUBLE = new Type("double");
    public static final Type BOOLEAN = new Type("boolean");
    public static final Type STRING = new Type("String");
    /** Unsigned integer, a binding type only (x:UINT = ...) */
    public static final Type UINT = new Type("uint");

    protected String name;

    protected Type(String name) {
        this.name = name;
    }

    public boolean isArrayType() {
        return false;
    }

    /**
     * @return the type of the elements; only array types have one
     */
    public Type getElementType() {
        // Check isArrayType first: every type that does not override this throws.
        throw new UnsupportedOperationException(name + " is not an array type");
    }

    public String toString() {
        return name;
    }
}
