/*
 * A leaf node wrapping a Type for a variable binding, with one line used for both begin and end.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.types.Type;

public class VarType extends Node {
    private Type type;
    private int line;

    public VarType(Type type) {
        // This constructor leaves line at its default of 0, so getBeginLine and getEndLine both
        // return 0.
        this.type = type;
    }

    public VarType(Type type, int line) {
        this.type = type;
        this.line = line;
    }

    public Node[] getChildren() {
        return new Node[0];
    }

    public int getEndLine() {
        return line;
    }

    public int getBeginLine() {
        return line;
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

    public Type getType() {
        return type;
    }
}
