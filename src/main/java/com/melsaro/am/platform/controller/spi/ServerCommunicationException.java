package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;

/**
 * A ServiceNotAvailableException for transport failures while talking to the server that runs the
 * service.
 */
public class ServerCommunicationException extends ServiceNotAvailableException {

	public ServerCommunicationException(String message) {
		super(message);
	}

	/**
	 * Pass the transport exception as the cause. Callers catching ServiceNotAvailableException
	 * also catch this.
	 */
	public ServerCommunicationException(String message, Throwable cause) {
		super(message, cause);
	}

}
