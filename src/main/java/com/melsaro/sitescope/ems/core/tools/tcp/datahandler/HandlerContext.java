/*
 * Holds a HandlerHelper together with the InputStream a Handler reads from, so both reach
 * Handler.handleConection as one argument.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.datahandler;

import java.io.InputStream;

public class HandlerContext {
	
	private HandlerHelper helper;
	private InputStream inputStream;
	
	public HandlerContext(HandlerHelper helper, InputStream inputStream) {
		this.helper = helper;
		this.inputStream = inputStream;
	}

	public HandlerHelper getHandlerHelper() {
		return helper;
	}
	
	public InputStream getInputStream() {
		return inputStream;
	}
	
}
