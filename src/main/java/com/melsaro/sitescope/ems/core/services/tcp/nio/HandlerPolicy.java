package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

import java.nio.channels.SelectionKey;

/**
 * Handlers configure their handling of connections using implementation
 * of this interface.
 * 
 */
interface HandlerPolicy {
	/*
	 * Method called to handle a new connection when it can be read.
	 * @param sk
	 * @throws ServiceException
	 */
	void handleConnection (SelectionKey sk) throws ServiceException;
}
