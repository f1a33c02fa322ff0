package com.melsaro.sitescope.ems.core.services.tcp.nio;

/**
 * When implemented, each instance creates a new 
 * handler that is responsible for handling new 
 * connections to the TcpService.
 */
public interface StreamHandlerFactory {
	/**
	 * The TcpService calls this method in order to create a new 
	 * handler for a new connetion.
	 * 
	 * @return a new handler that is responsible for handling a new
	 * connection to the service.
	 */
	StreamHandler  createHandler ();
}
