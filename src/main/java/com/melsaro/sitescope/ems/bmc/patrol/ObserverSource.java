/*
 * Adapts the Observable PtiService of one port into an AbstractSource. start stores the listener
 * and registers this object as an observer, update forwards each notified event to that listener,
 * and shutDown unregisters and drops the listener. Both start and shutDown throw BmcException if
 * the repository has no service for the port.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;

import java.util.Observable;
import java.util.Observer;

public class ObserverSource implements AbstractSource, Observer {
	
	private short port_ =
		0;
	private AbstractEventListener listener_ =
		null;
	
	private static Log logger =
		LogFactory.getEasyLog(ObserverSource.class);

	public ObserverSource(short port) {
		port_ = port;
	}
	
	// BEGIN AbstractSource impl...
	public AbstractNameQualifier nameQualifier() {
		return null;
	}
	// END AbstractSource impl


	// BEGIN AbstractSource impl...
	public AbstractSourceCustomOperations operations() {
		return null;
	}

	public boolean start(AbstractEventListener listener) {
		listener_ =
			listener;

		PtiServiceRepository.getInstance().getServiceForPort(port_).addObserver(this);
		
		return true;
	}
	
	public void shutDown() {
		if (logger.isDebugEnabled()) logger.debug("Unregistering the observer");
		PtiServiceRepository.getInstance().getServiceForPort(port_).deleteObserver(this);
		if (logger.isDebugEnabled()) logger.debug("Successfully unregistered the observer");

		listener_ = null;
	}
	// END AbstractSource impl

	
	public void update(Observable o, Object arg) {
		// The notification argument must be an AbstractEvent; any other type raises
		// ClassCastException.
		AbstractEvent event = (AbstractEvent) arg;
		
		// Events that arrive before start or after shutDown are dropped.
		if(listener_ != null) {
		    listener_.pushEvent(event);		
		}
	}
}
