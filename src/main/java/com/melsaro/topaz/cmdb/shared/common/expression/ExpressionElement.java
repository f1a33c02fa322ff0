package com.melsaro.topaz.cmdb.shared.common.expression;

/**
 * This interface represents general atom in property-complex expression.<br>
 * An atom may be condition, logical operator, o nested property-complex expression.
 */
public interface ExpressionElement {

	/**
	 * Determine whatever current ExpressionElement is a property-complex condition (ExpressionVariable or SubTopologyExpression)
	 * @return true if current ExpressionElement is a property-complex condition
	 */
	boolean isVar();

	/**
	 * Determine whatever current ExpressionElement is a property-complex operator
	 */
	boolean isOperator();

	/**
	 * Determine whatever current ExpressionElement is a nested property-complex expression
	 */
	boolean isSubExpression();


}
