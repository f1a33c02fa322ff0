/*
 * A leaf node for an integer literal; its source text is parsed to a long when the node is built.
 * One line number serves as both its begin and end line.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class IntLiteral extends JavaExpr {
    private long value;
    private int line;

    public IntLiteral(String value, int line) {
        // Long.parseLong throws NumberFormatException on text that is not a plain decimal long,
        // such as a value past Long.MAX_VALUE.
        this.value = Long.parseLong(value);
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

    public long getValue() {
        return value;
    }

}
