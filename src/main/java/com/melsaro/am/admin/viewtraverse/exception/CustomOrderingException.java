/*
 * Reports errors in custom ordering. It extends MercuryException directly rather than VTException,
 * so a handler that catches VTException does not catch it.
 */
package com.melsaro.am.admin.viewtraverse.exception;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class CustomOrderingException extends MercuryException {

	public CustomOrderingException() {
		super();
	}

	public CustomOrderingException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomOrderingException(String description) {
		super(description);
	}


}
