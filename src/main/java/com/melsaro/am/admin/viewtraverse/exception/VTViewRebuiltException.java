package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Signals that the view has been rebuilt.
 */
public class VTViewRebuiltException extends VTException {

	public VTViewRebuiltException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTViewRebuiltException(String description) {
		super(description);
	}

}
