/*
 * A leaf node for a section header's text on one line. The stored line number is returned as both
 * begin and end line, and the node has no children.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class SectionTitle extends Node {
    private int lineNo;
    private String text;

    public Node[] getChildren() {
        return new Node[0];
    }

    public SectionTitle(String text, int lineNo) {
        this.text = text;
        this.lineNo = lineNo;
    }

    public int getEndLine() {
        return lineNo;
    }

    public int getBeginLine() {
        return lineNo;
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

    public String getText() {
        return text;
    }
}
