/*
 * Accepts HP OVO TCP connections: each accepted socket is registered with the statistics collector
 * and handed to a new HpOvoProtocolHandler that keeps this acceptor. Events reach the proxy's
 * listener through the observer this class supplies. Closed sockets leave the statistics through
 * unregisterSocket.
 */
package com.melsaro.sitescope.ems.hp.protocol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractAcceptor;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractHandler;
import com.melsaro.sitescope.ems.hp.AbstractListenerProxy;
import com.melsaro.sitescope.ems.hp.statistics.StatisticsCollector;

import java.net.Socket;
import java.util.Observable;
import java.util.Observer;

public class HPOvoProtocolAcceptor implements AbstractAcceptor {

	private AbstractListenerProxy _listenerProxy;
	private static Log logger = LogFactory.getEasyLog(HPOvoProtocolAcceptor.class);
	
	/**
	 * Each call builds a new Observer, so the result is never null; arguments that are not
	 * AbstractEvent are ignored and not counted.
	 */
	public Observer getObserver() {
		return new Observer() {
			public void update(Observable observable, Object arg) {
				if (arg instanceof AbstractEvent) {
					_listenerProxy.getListener().pushEvent((AbstractEvent)arg);
					_statisticsCollector.incrementReceivedEntry();
				}
			}
		};
	}
	
	/**
	 * Set in the constructor and read by every observer from getObserver on each event.
	 */
	StatisticsCollector _statisticsCollector = null;
	
	public HPOvoProtocolAcceptor(AbstractListenerProxy proxy_, StatisticsCollector view_) {
		_listenerProxy = proxy_;
		_statisticsCollector = view_;
	}
	
	public AbstractHandler acceptConnection(Socket _socket) {
		logger.info("Accepting new HP-OVO connection from " + _socket.getInetAddress().getHostName().toString());
		_statisticsCollector.registerSocket(_socket);
		logger.debug("Creating new PTI Protocol Handler");
		return new HpOvoProtocolHandler(_socket, this);
	}

	/**
	 * Counterpart of the registerSocket call in acceptConnection.
	 */
	public void unregisterSocket(Socket _socket) {
		_statisticsCollector.unregisterSocket(_socket);
	}
}
