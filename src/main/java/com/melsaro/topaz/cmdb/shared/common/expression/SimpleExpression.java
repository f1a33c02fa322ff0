package com.melsaro.topaz.cmdb.shared.common.expression;

/**
 * This interface represents basic simple property-complex expression such as name &gt; 'Node'<br>
 * Class implementation may choose to represent any other type of property-complex expression. 
 * Clause and TopologyExpression are the basic implementation of these objects.
 * Each implementation of this interface give the option of validating itself.
 * @see Clause
 * @see TopologyExpression
 */
public interface SimpleExpression extends ExpressionElement{
	/**
	 * Determine whatever current ExpressionVariable is valid.
	 * @return true if it is possible to use this property-complex variable 
	 */	
  boolean isValid();
}
