/*
 * Unchecked exception with four constructors, each passing its arguments straight to
 * RuntimeException.
 */
package com.melsaro.topaz.site.exceptions;

public class NoRDLException extends RuntimeException {
	public NoRDLException() {
		super();
	}

	public NoRDLException(String message) {
		super(message);
	}

	public NoRDLException(Throwable cause) {
		super(cause);
	}

	public NoRDLException(String message, Throwable cause) {
		super(message, cause);
	}
}
