package com.melsaro.sitescope.ems.core.services.tcp;

import java.io.IOException;
import java.net.Socket;

public interface TCPServerConnectionHandler
{
	/**
	 * Called on a pool thread; the server closes the socket afterwards if it is still open.
	 */
	void handleConnection(Socket socket) throws IOException;
	
	/**
	 * Interrupts the handling. Must be supported
	 * for aborting this handler cleanly.
	 */
	void interrupt();
}
