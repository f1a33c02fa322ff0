package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver;

import java.net.Socket;

/**
 * Interface to the class that will accept a connection
 * and present its consumption/usage to its caller.
 *
 * 	It will return a connection
 * 	handler for handling connections after they have been
 *  accepted by the server socket
 *
 */

public interface AbstractAcceptor {
	/**
	 * Returns the handler for an accepted socket. The service then runs handleConnection on it.
	 */
	public AbstractHandler acceptConnection(Socket s);
}
