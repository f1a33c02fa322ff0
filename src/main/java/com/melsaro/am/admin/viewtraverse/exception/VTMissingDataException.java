package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Signals that some data doesn't exist, but not all of it!
 */
public class VTMissingDataException extends VTException {

	public VTMissingDataException() {
		super();
	}

	public VTMissingDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTMissingDataException(String description) {
		super(description);
	}

}
