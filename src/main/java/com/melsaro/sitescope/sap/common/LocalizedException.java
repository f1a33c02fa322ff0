package com.melsaro.sitescope.sap.common;

/**
 * Checked exception of the SAP monitors, carrying a message readable by the user
 * and, where there is one, the cause it wraps.
 */
public class LocalizedException extends Exception {

	public LocalizedException(String msg) {
		super(msg);
	}

	/**
	 * The message becomes the cause's toString, or null when the cause is null.
	 */
	public LocalizedException(Throwable cause) {
		super(cause);
	}

	public LocalizedException(String message, Throwable cause) {
		super(message, cause);
	}

}
