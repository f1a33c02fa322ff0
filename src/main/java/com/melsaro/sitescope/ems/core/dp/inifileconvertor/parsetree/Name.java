/*
 * A leaf expression node for a dotted name, stored as its separate parts together with its begin
 * and end lines.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class Name extends JavaExpr {
    private String[] names;
    private int beginLine;
    private int endLine;

    public Name(String[] names, int beginLine, int endLine) {
        this.names = names;
        this.beginLine = beginLine;
        this.endLine = endLine;
    }

    public String toString() {
        // Joins the parts with dots, so {"a","b","c"} gives "a.b.c". An empty names array throws
        // ArrayIndexOutOfBoundsException at names[0].
        StringBuffer sb = new StringBuffer(names[0]);
        int length = names.length;
        for (int index = 1; index < length; index++) {
            sb.append("." + names[index]);
        }
        return sb.toString();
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

}
