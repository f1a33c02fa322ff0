/*
 * Evaluates a JEXL condition in the stored context, then evaluates and returns either the true or
 * the false expression in that same context; name is only a label.
 */
package com.melsaro.sitescope.ems.core.dp.runtime;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.JexlContext;

public class ConditionalResolver {
	private Expression condition;
	private Expression onTrue;
	private Expression onFalse;
	private JexlContext context;
	private String name;

	public ConditionalResolver(JexlContext context, Expression condition,Expression onTrue, Expression onFalse,String name) {
		this.context = context;
		this.condition = condition;
		this.onTrue = onTrue;
		this.onFalse = onFalse;
		this.name = name;
	}

	public Object resolve() throws Exception {
		Object o = condition.evaluate(context);
		// A non-Boolean result fails with ClassCastException, and a null one fails on the unboxing
		// below.
		Boolean b = (Boolean) o;
		if (b.booleanValue()) {
			return onTrue.evaluate(context);
		} else {
			return onFalse.evaluate(context);
		}

	}

	public String toString() {
		return name;
	}

	public Object getName() {
		return name;
	}
}
