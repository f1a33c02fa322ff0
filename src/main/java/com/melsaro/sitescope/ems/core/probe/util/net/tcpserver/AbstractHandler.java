package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver;

import java.net.Socket;

public abstract class AbstractHandler {

	private Socket _s;

	/**
	 * The socket may be null, as NullHandler passes null.
	 */
	public AbstractHandler(Socket s) {
		_s = s;
	}

	/**
	 * Gets the socket associated with this handler
	 */
	protected Socket getSocket() {
		return _s;
	}

	public abstract void handleConnection();

}
