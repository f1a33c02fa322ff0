/*
 * Extends BAPIException; the cause-only constructor substitutes the fixed message "Error Creating
 * connection" for the cause's own text.
 */
package com.melsaro.sitescope.sap.common;

public class ConnectionException extends BAPIException {

	public ConnectionException(String msg) {
		super(msg);
	}
	
	public ConnectionException(Throwable cause) {
		super("Error Creating connection",cause);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}


}
