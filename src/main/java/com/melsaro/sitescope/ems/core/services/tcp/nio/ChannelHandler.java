package com.melsaro.sitescope.ems.core.services.tcp.nio;

import java.nio.channels.SocketChannel;

/**
 * A channel handler implements this interface in order to read from 
 * the channel.  Instances of this interface are attached to the SelectionKeys
 * of the selector and the server calls the method when the key is readable.
 * 
 *
 */
public interface ChannelHandler {
	/**
	 * This method is called by the server when the channel is ready to read.
	 * 
	 * @param sc the channel that is ready to be read from.
	 * @throws HandlerException
	 */
	void read (SocketChannel sc) throws HandlerException;
}
