/*
 * Callback that receives a HandlerContext holding an input stream and its HandlerHelper.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.datahandler;

public interface Handler {
	
	public void handleConection(HandlerContext handlerContext);
	
}
