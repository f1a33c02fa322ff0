/*
 * Subclass of ConnectionException whose constructors forward to the parent; built from a cause
 * alone, it carries the message "Error Creating connection".
 */
package com.melsaro.sitescope.sap.common;

public class AlreadyConnectedException extends ConnectionException {

	public AlreadyConnectedException(String msg) {
		super(msg);
	}
	
	public AlreadyConnectedException(Throwable cause) {
		super(cause);
	}
	
	public AlreadyConnectedException(String message, Throwable cause) {
		super(message, cause);
	}

}
