package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

import java.io.IOException;

/**
 * Exception representing a failure to bind a service to a specific
 * socket.  
 *
 */
public class BindException extends ServiceException {
	/**
	 * Creates a new Binding exception with the specified parameters 
	 * 
	 * @param msg the String message containing the exception details
	 * @param e the IOException that was caused by trying to bind the service
	 */
	public BindException (String msg, IOException e) {
		// The cause is kept so callers can tell which IOException made the bind fail.
		super(msg, e);
	}
}
