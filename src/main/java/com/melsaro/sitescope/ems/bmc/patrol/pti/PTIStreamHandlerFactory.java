/*
 * Makes one PTIStreamHandler per accepted connection and gives it this factory's port. Through
 * that port, each handler reaches its service's repository, statistics and listener, and it gets
 * its own parser.
 */
package com.melsaro.sitescope.ems.bmc.patrol.pti;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServerConnectionHandler;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServerConnectionHandlerFactory;

public class PTIStreamHandlerFactory implements TCPServerConnectionHandlerFactory{
	private static Log logger = LogFactory.getEasyLog(PTIStreamHandlerFactory.class);
	private short port; 
	public PTIStreamHandlerFactory(short port){
		logger = logger;
		this.port = port;
	}

	@Override
	public TCPServerConnectionHandler createHandler() {
		if (logger.isDebugEnabled()){
			logger.debug("Creating new Handler.");
		}
		PTIStreamHandler handle = new PTIStreamHandler();
		// init must come before the server calls handleConnection, since the parser and the port
		// lookups depend on it.
		handle.init(this.port);
		if (logger.isDebugEnabled()){
			logger.debug("New Handler has been created successfully.");
		}
		return handle;
	}

}
