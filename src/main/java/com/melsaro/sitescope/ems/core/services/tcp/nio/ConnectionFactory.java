package com.melsaro.sitescope.ems.core.services.tcp.nio;

import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * An implementation of this class is used by the service to handle 
 * an incoming connection according to the selected model. 
 * 
 */
public interface ConnectionFactory {
	/**
	 * Implementers of this method need to handle the new 
	 * channel according to the used model.
	 * 
	 * @param chan the new socket channel
	 * @param sel the selector, presented to enable handling of the new socket.
	 * @throws ServiceException
	 */
	void handleConnection (SocketChannel chan, Selector sel)  throws ServiceException;
	/**
	 * This method is called by the service when it is shutting down.
	 * Implementers should use this method to stop handling and frees resources.
	 */
	void stop ();
	
	/**
	 * May return null; the server then skips readable keys, as a stream-based factory hands
	 * channels off in blocking mode.
	 */
	HandlerPolicy policy ();
}
