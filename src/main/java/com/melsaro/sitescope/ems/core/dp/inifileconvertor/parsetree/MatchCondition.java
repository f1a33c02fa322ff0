/*
 * Wraps one expression as a section's match condition. It begins at the line given to the
 * constructor but ends where its expression ends, so the span may cover several lines.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public class MatchCondition extends Node {
    private JavaExpr expression;
    private int beginLine;

    public JavaExpr getExpression() {
        return expression;
    }

    /**
     * @param expression
     *            a {@link com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.JavaExpr
     *            JavaExpr}
     */
    public MatchCondition(JavaExpr expression, int beginLine) {
        this.expression = expression;
        this.beginLine = beginLine;
    }

    public Node[] getChildren() {
        // The expression is the only child, so a visitor that descends from here reaches it
        // directly.
        return new Node[] { expression };
    }

    public int getEndLine() {
        return expression.getEndLine();
    }

    public int getBeginLine() {
        return beginLine;
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

}
