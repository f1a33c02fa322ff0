/*
 * Provides one shared handler with no socket whose handleConnection does nothing; getInstance
 * creates it lazily under the class lock.
 */
package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.impl;

import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractHandler;

public class NullHandler extends AbstractHandler {

	static NullHandler _instance = null;

	private NullHandler() {
		super(null);
	}

	public static synchronized AbstractHandler getInstance() {

		if (_instance == null)
			_instance = new NullHandler();

		return _instance;
	}

	public void handleConnection() {
		// This does nothing
	}

}
