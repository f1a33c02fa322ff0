package com.melsaro.sitescope.ems.core.services.tcp.nio;

/**
 * When implemented, each instance supplied, create a channel handler
 * that is used by the service.
 * 
 */
public interface ChannelHandlerFactory {
	/**
	 * Called once per accepted channel; the result is attached to that channel's selection key.
	 */
	ChannelHandler  createHandler ();
}
