/*
 * Adds an operator to a binary expression whose operands are passed on to BinaryExpression. The
 * relational and multiplicative subclasses here add only visitor dispatch.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

public abstract class OperationBinaryExpression extends BinaryExpression {
    protected Operation operation;

    public OperationBinaryExpression(JavaExpr lhs, JavaExpr rhs, Operation operation) {
        super(lhs, rhs);
        this.operation = operation;
    }

    /**
     * @return an {@link com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation
     *         Operation}
     */
    public Operation getOperation() {
        return operation;
    }
}
