/*
 * A leaf node holding a variable's name and the single line it is on, which serves as both begin
 * and end line. VariableBinding takes its begin line from here.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class VarName extends Node {
    private String name;
    private int line;

    public VarName(String name, int line) {
        this.name = name;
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

    public String getName() {
        return name;
    }

}
