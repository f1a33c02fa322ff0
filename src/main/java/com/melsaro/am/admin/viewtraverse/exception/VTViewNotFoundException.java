/*
 * Marks a view that cannot be found; a plain VTException subclass that adds no fields.
 */
package com.melsaro.am.admin.viewtraverse.exception;

public class VTViewNotFoundException extends VTException {

	public VTViewNotFoundException() {
		super();
	}

	public VTViewNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTViewNotFoundException(String description) {
		super(description);
	}

}
