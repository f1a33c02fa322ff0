/*
 * Handles a socket channel switched to blocking mode on a pooled thread, and can be stopped when
 * its factory stops.
 */
package com.melsaro.sitescope.ems.core.services.tcp.nio;

import java.nio.channels.SocketChannel;

public interface StreamHandler {
	void handleConnection (SocketChannel sc);
	void stop ();
}
