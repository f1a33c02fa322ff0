/*
 * A binary expression node whose operands and operator are stored by OperationBinaryExpression. It
 * adds only dispatch to the visitor's MultiplicativeExpression overload.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

public class MultiplicativeExpression extends OperationBinaryExpression {
    public MultiplicativeExpression(JavaExpr lhs, JavaExpr rhs, Operation operation) {
        super(lhs, rhs, operation);
    }

    public Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable {
        return visitor.visit(this, context);
    }

}
