/*
 * Closed set of four logical operators. Each registers by name so the parser can turn the
 * logicalOp attribute into the shared instance, and each is paired with its negation.
 */
package com.melsaro.am.platform.processing.ble.expression;

import java.util.HashMap;

public class LogicalOp {
    /**
     * Declared before the constants so that it exists when their constructors register them.
     */
    private static HashMap _operationMap = new HashMap(10);

    public static final LogicalOp AND = new LogicalOp("AND");
    public static final LogicalOp OR = new LogicalOp("OR");
    public static final LogicalOp NAND = new LogicalOp("NAND");
    public static final LogicalOp NOR = new LogicalOp("NOR");

    private String _name;

    private LogicalOp(String name) {
        _name = name;
        _operationMap.put(_name, this);
    }

    public String toString() {
        return _name;
    }

    /**
     * Returns null for any name other than AND, OR, NAND or NOR, which the codec reports as
     * invalid.
     */
    public static LogicalOp getOperationByName(String name) {
        return (LogicalOp) _operationMap.get(name);
    }

    public static String operationToString(LogicalOp op) {
        return op._name;
    }

    public LogicalOp getNegative() {
        if (this == AND) return NAND;
        if (this == NAND) return AND;
        if (this == OR) return NOR;
        if (this == NOR) return OR;
        return null;
    }
}
