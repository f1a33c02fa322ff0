/*
 * Exception base type for time definition errors; its four constructors pass message and cause
 * straight to Exception.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

/**
 * Base class of all time definition exceptions
 * 
 */
public class TimeDefException extends Exception {

	public TimeDefException() {
		super();
	}

	public TimeDefException(String message) {
		super(message);
	}

	public TimeDefException(Throwable cause) {
		super(cause);
	}

	public TimeDefException(String message, Throwable cause) {
		super(message, cause);
	}

}
