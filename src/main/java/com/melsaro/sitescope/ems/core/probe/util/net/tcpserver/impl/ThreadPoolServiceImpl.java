/*
 * Overrides handleConnection to wrap each handler in a ThreadPoolRunnable and pass it to a pool
 * started in the constructor, rather than calling the handler on the accepting thread.
 */
package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.impl;

import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractHandler;
import com.melsaro.sitescope.ems.core.probe.util.threads.ThreadPool;
import com.melsaro.sitescope.ems.core.probe.util.threads.ThreadPoolRunnable;

import java.net.Socket;

public class ThreadPoolServiceImpl extends ServiceImpl {

	ThreadPool tp = new ThreadPool("TPSImpl");

	class ConnectionHandlerHelper implements ThreadPoolRunnable {

		Socket _s = null;
		AbstractHandler _handler = null;
		ThreadPool _tp = null;

		public ConnectionHandlerHelper(AbstractHandler handler, Socket s, ThreadPool tp) {
			_s = s;
			_handler = handler;
			_tp = tp;
		}

		public Object[] getInitData() {
			return new Object[0];
		}

		/**
		 * The args array is ignored; the handler already holds its socket.
		 */
		public void runIt(Object args[]) {
			_handler.handleConnection();
		}

	}

	public ThreadPoolServiceImpl() {
		tp.start();
	}

	protected void handleConnection(AbstractHandler h, Socket s) {
		tp.runIt(new ConnectionHandlerHelper(h,s,tp));
	}
}
