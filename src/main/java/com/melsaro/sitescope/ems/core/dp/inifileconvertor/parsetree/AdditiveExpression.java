/*
 * Binary expression node for + and -. The Operation stored by the superclass says which one, and
 * acceptVisitor dispatches to the AdditiveExpression overload.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types.Operation;

/**
 * Represents plus and minus expressions 
 */
public class AdditiveExpression extends OperationBinaryExpression {

  public AdditiveExpression(JavaExpr lhs, JavaExpr rhs, Operation o) {
    super(lhs, rhs, o);
  }

  @Override
  public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
    return v.visit(this, context);
  }
}
