/*
 * Fixed set of comparison operators, each a single shared instance registered by name at class
 * load. Instances therefore compare by identity, and the codec resolves the op attribute through
 * getOperationByName.
 */
package com.melsaro.am.platform.processing.ble.expression;

import java.util.HashMap;

public class Operation {
    /**
     * Must precede the constants, whose constructors put themselves into it during static
     * initialisation.
     */
    private static HashMap _operationMap = new HashMap();

    public static final Operation EQ = new Operation("EQ");
    public static final Operation NOT_EQ = new Operation("NOT_EQ");
    public static final Operation IN = new Operation("IN");
    public static final Operation NOT_IN = new Operation("NOT_IN");
    public static final Operation GT = new Operation("GT");
    public static final Operation LT = new Operation("LT");
    public static final Operation MATCH = new Operation("MATCH");
    public static final Operation NOT_MATCH = new Operation("NOT_MATCH");
    public static final Operation GTEQ = new Operation("GTEQ");
    public static final Operation LTEQ = new Operation("LTEQ");
    public static final Operation PREFIX = new Operation("PREFIX");
    public static final Operation NOT_PREFIX = new Operation("NOT_PREFIX");
    public static final Operation SUFFIX = new Operation("SUFFIX");
    public static final Operation NOT_SUFFIX = new Operation("NOT_SUFFIX");

    private String _name;

    public Operation() {
    }

    private Operation(String name) {
        _name = name;
        _operationMap.put(name, this);
    }

    public String toString() {
        return _name;
    }

    /**
     * The name match is exact and case-sensitive; an unknown or null name gives null.
     */
    public static Operation getOperationByName(String name) {
        return (Operation) _operationMap.get(name);
    }

    public static String operationToString(Operation op) {
        return op._name;
    }

    /**
     * Returns the operator for the opposite condition. Equality and membership flip to their NOT
     * forms, and ordering flips across the boundary, so GT becomes LTEQ and LT becomes GTEQ, since
     * a value not greater than 5 is at most 5. Returns null for any operator without a listed
     * pair.
     */
    public Operation getNegative() {
        if (this == EQ) return NOT_EQ;
        if (this == NOT_EQ) return EQ;
        if (this == IN) return NOT_IN;
        if (this == NOT_IN) return IN;
        if (this == GT) return LTEQ;
        if (this == LT) return GTEQ;
        if (this == LTEQ) return GT;
        if (this == GTEQ) return LT;
        if (this == PREFIX) return NOT_PREFIX;
        if (this == NOT_PREFIX) return PREFIX;
        if (this == SUFFIX) return NOT_SUFFIX;
        if (this == NOT_SUFFIX) return SUFFIX;
        if (this == MATCH) return NOT_MATCH;
        return null;
    }
}
