package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Exception that signals to fetchers that whole fetches should now always
 * be done.
 */
public class VTChangesNotAvailableException extends VTDataProviderException {

	public VTChangesNotAvailableException(String description) {
		super(description);
	}

	public VTChangesNotAvailableException(String description, Throwable th) {
		super(description, th);
	}

}
