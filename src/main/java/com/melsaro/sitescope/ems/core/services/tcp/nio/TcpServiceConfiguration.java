/*
 * Pairs one connection factory with one logger, both fixed at construction and read by the service
 * when it binds its server.
 */
package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.infra.utils.logger.Log;

class TcpServiceConfiguration {
	private ConnectionFactory factory;
	private Log logger;
	
	
	/**
	 * A null logger is accepted here but rejected later, when the server is initialized.
	 */
	public TcpServiceConfiguration (ConnectionFactory factory, Log logger) {
		this.factory = factory;
		this.logger = logger;
	}
	public ConnectionFactory getFactory() {
		return this.factory;
	}
	/**
	 * @return Returns the logger.
	 */
	public Log getLogger() {
		return this.logger;
	}
}
