/*
 * A ServiceNotAvailableException subtype that adds no state or behaviour; each constructor only
 * forwards its arguments, so callers can catch it separately or as the parent type.
 */
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;

public class ServiceLocationMismatchException extends ServiceNotAvailableException {

	public ServiceLocationMismatchException() {
		super();
	}

	public ServiceLocationMismatchException(String message) {
		super(message);
	}

	public ServiceLocationMismatchException(Throwable cause) {
		super(cause);
	}

	public ServiceLocationMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

}
