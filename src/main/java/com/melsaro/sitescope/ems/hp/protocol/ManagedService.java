/*
 * Runs the HP OVO event service. Construction gives a Service a port and an acceptor, then starts
 * a thread that calls its acceptConnections. Events from the acceptor's observer arrive through
 * pushEvent and go to this Observable's observers, whose number is capped by an adjustable limit
 * (one by default). Source errors are only logged.
 */
package com.melsaro.sitescope.ems.hp.protocol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractSourceError;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractAcceptor;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.Service;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.impl.ThreadPoolServiceImpl;
import com.melsaro.sitescope.ems.hp.AbstractListenerProxy;
import com.melsaro.sitescope.ems.hp.statistics.StatisticsCollector;

import java.util.Observable;
import java.util.Observer;

public class ManagedService extends Observable implements AbstractEventListener {

	/**
	 * Initialized before the constructor body runs, so getStats already returns it when the
	 * two-argument constructor hands it to the acceptor.
	 */
	private StatisticsCollector _serviceStatistics = new StatisticsCollector();
	public StatisticsCollector getStats() {
		return _serviceStatistics;
	}
	
	private Service _serviceImpl = null;
	
	private static Log logger = LogFactory.getEasyLog(ManagedService.class);
	
	private static final int MAX_OBSERVER_LIMIT = 1;
	private int _observerLimit = MAX_OBSERVER_LIMIT;
	
	/**
	 * Observers past the limit are logged and not added; with the default limit of 1, a second
	 * observer is refused while the first stays registered.
	 */
	public synchronized void addObserver(Observer o) {
		if (countObservers() < _observerLimit) {
			super.addObserver(o);
		} else {
			logger.info("Attempting to subscribe observer to the ManagedService failed: " +
					"observer limit (" + _observerLimit + ") reached");
		}
	}

	public ManagedService(int port) {
		this(port, new ThreadPoolServiceImpl());
	}
	
	public ManagedService(int port, Service impl) {
		// The proxy returns this service, so each event the acceptor's observer receives lands in
		// pushEvent here.
		final AbstractEventListener listener = this;
		AbstractAcceptor acceptor = new HPOvoProtocolAcceptor(
			new AbstractListenerProxy() {
				public AbstractEventListener getListener() {
					return listener;
					}
				},
			getStats()
		);
		initialize(port, impl, acceptor);
	}
	
	public ManagedService(int port, Service impl, final AbstractAcceptor acceptor) {
		initialize(port, impl, acceptor);		
	}
	
	private void initialize(int port, Service impl, final AbstractAcceptor acceptor) {
		_serviceImpl = impl;
		_serviceImpl.setServicePort((short)port);
		_serviceImpl.setAcceptor(acceptor);
		
		// acceptConnections runs on its own thread, so the constructor returns at once while
		// connections are served in the background.
		Thread executionContext = new Thread(new Runnable() {
			public void run() {
				_serviceImpl.acceptConnections();
			}
		});
		
		executionContext.start();
	}
	
	public void pushEvent(AbstractEvent event) {
		logger.debug("Got event, trying to pass to observers");
		logger.debug("There are " + countObservers() + " active observers");

		// Null events are dropped; setChanged must precede notifyObservers, or Observable sends
		// nothing.
		if (event != null) {
			setChanged();
			notifyObservers(event);
		}

	}

	public void error(AbstractSourceError _warning) {
		logger.info(_warning.getLocalizedMessage());
	}
	
	public int getObserverLimit() {
		return _observerLimit;
	}
	
	/**
	 * Lowering the limit does not remove observers already added; it only blocks new ones.
	 */
	public void setObserverLimit(int limit) {
		_observerLimit = limit;
	}
}
