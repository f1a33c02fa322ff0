/*
 * Creates TCP services. createService returns a new stopped TCPServiceImpl, which binds no port
 * until start is called.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

import com.melsaro.infra.utils.logger.Log;

/**
 * Factory class for TCPServices
 */
public abstract class TCPServiceFactory
{
	public static TCPService createService(Log logger, int port, TCPServerConnectionHandlerFactory connectionHandlerFactory)
	{
		return new TCPServiceImpl(logger, port, connectionHandlerFactory);
	}
}
