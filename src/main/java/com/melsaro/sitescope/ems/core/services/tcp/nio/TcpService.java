package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

public interface TcpService {
	
	/**
	 * Starts the service on the specified port..
	 * 
	 * @param port the port for the service
	 * @throws BindException failed to bind the service to the port.
	 * @throws ServiceException failure other than bind.
	 */
	void start (int port) throws BindException, ServiceException;
    /**
     * Stopping a service that is not running only logs.
     */
    void stop ();
}
