package com.melsaro.topaz.site.prism;

/**
 * The exception in case of failure
 */
public class NoSmtpServerException extends Exception {

	/**
	 * Constructor
	 */
	public NoSmtpServerException() {
		// The message is fixed; callers cannot pass their own text or a cause.
		super("Can't get SMTP server name (dana)");
	}
}
