/*
 * Node for &&; the two operands and the line span come from BinaryExpression, which runs from lhs
 * to rhs.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

/**
 * Represents operator &&
 */
public class ConditionalAndExpression extends BinaryExpression {
	
	public ConditionalAndExpression(JavaExpr lhs, JavaExpr rhs) {
		super(lhs, rhs);
	}

	@Override
	public Object acceptVisitor(ParseTreeVisitor v, Object context)	throws Throwable {
		return v.visit(this, context);
	}
}
