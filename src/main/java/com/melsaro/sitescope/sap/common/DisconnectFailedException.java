/*
 * Subclass of ConnectionException forwarding to its constructors, so a cause-only instance reports
 * "Error Creating connection" as its message.
 */
package com.melsaro.sitescope.sap.common;

public class DisconnectFailedException extends ConnectionException {

	public DisconnectFailedException(String msg) {
		super(msg);
	}
	
	public DisconnectFailedException(Throwable cause) {
		super(cause);
	}
	
	public DisconnectFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
