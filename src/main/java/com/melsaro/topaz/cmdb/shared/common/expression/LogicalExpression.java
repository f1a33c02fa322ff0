package com.melsaro.topaz.cmdb.shared.common.expression;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This interface represents logical expression such as A AND (B OR C) OR NOT D<br>
 * The logical expression may be nested with some other logical expression and should 
 * be consists of ExpressionVariable or another LogicalExpression combined using 
 * LogicalExpression Objects<br>
 * LogicalExpression object makes simple property-complex expression validations.
 * Once use should allow creation of invalid property-complex expression, AttributesQuery Object will not be able to use 
 * the property-complex expression. Exception thrown when trying to do so.
 */

public interface LogicalExpression extends ExpressionElement {
	
	/**
	 * Stat new sub logical expression block<br>
	 * This method is used when nesting logical expression such as A AND (B OR C)<br>
	 * The sequence of method calls: expr.addVariable(A); expr.addLogicalOperator(LogicalOperator.AND); startSubExpression(); expr.addVariable(B); 
	 * expr.addLogicalOperator(LogicalOperator.OR); expr.addVariable(C); endSubExpression()
	 * @throws CmdbException
	 */
	void startSubExpression() throws CmdbException;
	/**
	 * Ends current sub logical expression block<br>
	 * @throws CmdbException
	 * @see #startSubExpression()
	 */
	void endSubExpression() throws CmdbException;
	/**
	 * Adds the given logical operator to current expression
	 * @throws CmdbException
	 */	
	void addLogicalOperator(LogicalOperator logicalOperator) throws CmdbException;

	/**
	 * Determine whatever it valid to use this property-complex expression
	 * @return true if it valid to use this property-complex expression
	 */	
	boolean isValid();

	/**
	 * return iterator at the object of this expression, the order in the iterator is the same as was added 
	 * @return iterator at the object of this expression, the order in the iterator is the same as was added 
	 */
	ReadOnlyIterator getIterator();

	/**
	 * return number of elements in expression. each element can be ExpressionVariable, LogicalOperator or new LogicalExpression.
	 * @return number of elements in expression. each element can be ExpressionVariable, LogicalOperator or new LogicalExpression.
	 */
	int getNumberOfElements();

	/**
	 * Clear all the elements in this property-complex expression
	 */
	void clear();

}
