package com.melsaro.sitescope.ems.core.probe.eventop.filters;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractUnaryBooleanOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Compiled expression filter. This filter tests if event passes criteria set in it.
 * 
 */
public class AceFilter implements AbstractUnaryBooleanOperation
{

	/**
	 * Filter init
	 * @param handlerName name of the handler, for which filter is intialized
	 * @param expr compiled expression to test event with
	 * @throws IllegalArgumentException if expression is null or has not Boolean type
	 */
	public AceFilter (String handlerName, AbstractCompiledExpression expr)
	{
		// The BOOLEAN check compares by reference, which works because ExpressionType has a
		// private constructor and only the constants on the interface exist.
		if ((null == expr) || (AbstractCompiledExpression.BOOLEAN != expr.type()))
		{
			throw new IllegalArgumentException ("Expression is null or of not boolean type");
		}

		expr_ = expr;
		handlerName_ = handlerName;
		name_ = "[Filter for handler " + handlerName_ + ']';
	}

	/**
	 * Evaluate expression
	 * @param event which should be tested
	 * @return true if expression emits true, else false
	 */
	public boolean doWork (AbstractEvent event) throws OperationException
	{
		boolean rc = false;

		try
		{
			// The shared one-slot context array is overwritten on every call, so one filter
			// instance must not evaluate events on two threads at once.
			context[0] = event.getEventContext().getJexlContext();
			rc = expr_.evaluate_boolean (context);
		}
		catch (OperationException ex)
		{
			// Any evaluation failure is rethrown with the script line of the expression and this
			// filter's name, keeping the original as the cause.
			throw new OperationException (expr_.line(), name_, "unable to evaluate", ex);
		}

		return rc;
	}

	public String name()
	{
		return name_;
	}

	public String toString()
	{
		return " [" + name_ + " : " + expr_.rawText() + " ]";
	}

	/**
	 * Filter expression compiled.
	 */
	AbstractCompiledExpression expr_ = null;

	String handlerName_ = null;
	String name_ = null;
	
	Object [] context = new Object [1];

}
