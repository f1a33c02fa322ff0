/*
 * Runs a blocking TCP accept loop: each accepted socket goes to the configured acceptor, and the
 * handler it returns is run by handleConnection. The base version runs the handler on the
 * accepting thread, so the next accept waits until it returns; subclasses override
 * handleConnection to hand work elsewhere. setAcceptor must be called before acceptConnections,
 * and a port left at 0 makes ServerSocket bind any free port.
 */
package com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractAcceptor;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractHandler;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.Service;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ServiceImpl implements Service {

	short servicePort = 0;
	boolean isActive;

	AbstractAcceptor acceptor = null;

    private static Log s_Logger = LogFactory.getEasyLog(ServiceImpl.class);

	public void setServicePort(short port) {
		servicePort = port;
	}

	public void setAcceptor(AbstractAcceptor factory) {
		acceptor = factory;
	}

	protected void handleConnection(AbstractHandler h, Socket s) throws IOException {
		// Don't do it in a Thread.  Let the ThreadPool deal
		// with that...
		h.handleConnection();
	}

	public void acceptConnections() {

		ServerSocket listeningService = null;

		try {

            if (s_Logger.isDebugEnabled()) {
                s_Logger.debug("Server: Preparing to accept connections on port " + servicePort);
            }
			listeningService = new ServerSocket(servicePort);
			if (s_Logger.isDebugEnabled()) {
				s_Logger.debug("Server: Ready to accept connections");
			}
			isActive = true;
			// isActive is read only between connections, so after terminate() the loop exits once
			// the pending accept returns.
			while (isActive) {
				Socket s = listeningService.accept();
				AbstractHandler handler = acceptor.acceptConnection(s);
				if (s_Logger.isDebugEnabled()) {
					s_Logger.debug("Server: Handling connection");
				}
				handleConnection(handler, s);
				if (s_Logger.isDebugEnabled()) {
					s_Logger.debug("Server: Finished handling connection");
				}
			}
		} catch (IOException e) {
            s_Logger.error(e,e);
		}
		catch(Throwable t) {
            s_Logger.error(t,t);
		}

		// Reached after any failure as well as after terminate, so the server socket is closed in
		// both cases.
		if (listeningService != null) {
			try {
				listeningService.close();
			} catch (IOException e) {
				// nothing can be done.
			}
		}
	}

	public void terminate() {
		isActive = false;
	}
}
