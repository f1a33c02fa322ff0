package com.melsaro.optane.core;

/**
 * Exception thrown when authentication fails.
 */
public class CTdAuthenticationException extends CTdException {

	/**
	 * Constructor
	 * 
	 * @param msg The exception's message.
	 */
	public CTdAuthenticationException(String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * 
	 * @param msg The exception's message.
	 * @param e The exception's cause.
	 */
	public CTdAuthenticationException(String msg, Exception e) {
		// The cause is kept by CTdException, whose printStackTrace walks down to it.
		super(msg, e);
	}

}
