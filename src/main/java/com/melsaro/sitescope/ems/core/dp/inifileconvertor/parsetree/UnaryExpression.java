/*
 * An expression node that applies one Operation to a single operand. The begin line is passed in
 * explicitly, while the end line is read from the operand, so the span covers both.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

public class UnaryExpression extends JavaExpr {
    private JavaExpr expression;
    private Operation operation;

    private int beginLine;

    public JavaExpr getSubExpression() {
        return expression;
    }

    public UnaryExpression(JavaExpr expression, Operation operation, int beginLine) {
        this.expression = expression;
        this.operation = operation;
        this.beginLine = beginLine;
    }

    public Node[] getChildren() {
        // The operand is the only child. The operation is not a node and is reached only through
        // getOperation.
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

    /**
     * @return an {@link com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation
     *         Operation} which is used in this unary expression
     */
    public Operation getOperation() {
        return operation;
    }
}
