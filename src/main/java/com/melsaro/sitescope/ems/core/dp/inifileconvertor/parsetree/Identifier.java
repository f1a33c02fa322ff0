/*
 * A leaf expression node holding one name string and the lines it spans. It has no children, so
 * tree walks stop here, and acceptVisitor sends it to the visitor's Identifier overload.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class Identifier extends JavaExpr {
    private String name;
    private int beginLine;
    private int endLine;

    public Identifier(String name, int beginLine, int endLine) {
        this.name = name;
        this.beginLine = beginLine;
        this.endLine = endLine;
    }

    public Node[] getChildren() {
        return new Node[0];
    }

    public int getEndLine() {
        return endLine;
    }

    public int getBeginLine() {
        return beginLine;
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

    public String getName() {
        return name;
    }
}
