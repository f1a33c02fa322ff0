/*
 * Supplies TCPServer with a new connection handler for each accepted connection.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

public interface TCPServerConnectionHandlerFactory 
{

	public TCPServerConnectionHandler createHandler();

}
