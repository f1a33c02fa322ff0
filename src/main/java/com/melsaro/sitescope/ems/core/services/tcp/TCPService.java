/*
 * Start and stop lifecycle contract for a TCP service, implemented by TCPServiceImpl.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

public interface TCPService
{
	void start() throws ServiceException;
	void stop();
	boolean isStarted();
}
