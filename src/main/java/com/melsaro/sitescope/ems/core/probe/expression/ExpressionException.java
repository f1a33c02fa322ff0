package com.melsaro.sitescope.ems.core.probe.expression;

/**
 * Thrown when an expression library operation gets arguments it cannot work on.
 */
public class ExpressionException extends Exception {

	/**
	 * There is no cause constructor, so the message alone must say what failed.
	 */
	public ExpressionException(String message) {
		super(message);
	}
}
