/*
 * Groups data-provider failures under VTException. VTChangesNotAvailableException extends it, so
 * catching this type catches both.
 */
package com.melsaro.am.admin.viewtraverse.exception;

public class VTDataProviderException extends VTException {

	public VTDataProviderException() {
		super();
	}

	public VTDataProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTDataProviderException(String description) {
		super(description);
	}

}
