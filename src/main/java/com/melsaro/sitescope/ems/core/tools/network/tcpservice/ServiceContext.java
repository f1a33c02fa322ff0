/*
 * Carries the port, handler class name and HandlerHelper that TcpService.init reads to set up one
 * service; the values are fixed at construction.
 */
package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerHelper;

class ServiceContext {
	
	private int port;
	private String handlerClassName;
	private HandlerHelper helper;
	
	public ServiceContext(int port, String handlerClassName, HandlerHelper helper) {
		this.port = port;
		this.handlerClassName = handlerClassName;
		this.helper = helper;
	}
	
	public HandlerHelper getHandlerHelper() {
		return helper;
	}
	
	public String getHandlerClassName() {
		return handlerClassName;
	}
	
	public int getPort() {
		return port;
	}

}
