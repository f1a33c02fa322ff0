/*
 * Root of the view-traverse exceptions. It extends MercuryException with empty, message, and
 * message-plus-cause constructors.
 */
package com.melsaro.am.admin.viewtraverse.exception;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class VTException extends MercuryException {

	public VTException() {
		super();
	}

	public VTException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTException(String description) {
		super(description);
	}

}
