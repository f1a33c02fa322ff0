/*
 * A leaf expression node for a string literal value, kept exactly as given to the constructor. Its
 * one line serves as both begin and end line, and it has no children.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class StringLiteral extends JavaExpr {
    private String value;
    private int line;

    public StringLiteral(String value, int line) {
        this.value = value;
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

    public String getValue() {
        return value;
    }

}
