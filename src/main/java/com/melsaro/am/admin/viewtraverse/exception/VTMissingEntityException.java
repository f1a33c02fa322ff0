package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Client tries to access a specific entity that is not part of our data.
 */
public class VTMissingEntityException extends VTException {

	public VTMissingEntityException() {
		super();
	}

	public VTMissingEntityException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTMissingEntityException(String description) {
		super(description);
	}

}
