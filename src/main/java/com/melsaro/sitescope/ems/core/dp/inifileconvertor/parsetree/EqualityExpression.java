/*
 * Binary expression node for == and !=. The Operation stored by the superclass says which one, and
 * acceptVisitor dispatches to the EqualityExpression overload.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

/**
 * Represents equality operators == and !=
 */
public class EqualityExpression extends OperationBinaryExpression {

  public EqualityExpression(JavaExpr lhs, JavaExpr rhs, Operation o) {
    super(lhs, rhs, o);
  }

  @Override
  public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
    return v.visit(this, context);
  }
}
