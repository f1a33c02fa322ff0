/*
 * Checked exception that HandlerHelper throws when a publisher name is already taken on add or is
 * missing on remove.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.datahandler;

public class DataHandlingException extends Exception {
	
	public DataHandlingException() {
		super();
	}
	
	public DataHandlingException(String message) {
		super(message);
	}
	
	public DataHandlingException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public DataHandlingException(Throwable cause) {
		super(cause);
	}

}
