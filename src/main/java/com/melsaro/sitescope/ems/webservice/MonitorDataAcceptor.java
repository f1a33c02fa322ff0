package com.melsaro.sitescope.ems.webservice;

import com.melsaro.sitescope.ems.webservice.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.messages.MetricMessage;
import com.melsaro.sitescope.ems.webservice.probe.WebServiceManagersRepository;

import java.util.Observable;

/**
 * Forwards web service messages to the repository observer, which is registered once when the
 * acceptor is constructed.
 */
public class MonitorDataAcceptor extends Observable {
	
	public MonitorDataAcceptor() {
		//Register the WebService Data Consumer
		addObserver(WebServiceManagersRepository.getInstance());
	}
	
	/**
	 * Notify Observers that event was sent to this monitor
	 * 
	 * @param emsEvent
	 */
	public int reportEvent(EventMessage emsEvent) {
		// setChanged is needed before each notify, otherwise Observable skips notifying the
		// observers.
		setChanged();
		notifyObservers(new EventMessage[]{emsEvent});
		// Always returns 1, whatever the observers do with the data.
		return 1;
	}
	
	/**
	 * Notify Observers that array of events was sent to this monitor
	 * 
	 * @param emsEvents
	 */
	public int reportEventsArray(Object[] emsEvents) {
		setChanged();
		// The array is passed to the observers as is; callers must supply the element types the
		// repository expects.
		notifyObservers(emsEvents);
		return 1;
	}
	
	/**
	 * Notify Observers that metric value was sent to this monitor
	 * 
	 * @param metric
	 */
	public int reportMetricObject(MetricMessage metric) {
		setChanged();
		notifyObservers(new MetricMessage[]{metric});
		return 1;
	}
	
	/**
	 * Notify Observers that an array of metric values was sent to this monitor
	 * 
	 * @param metrics
	 */
	public int reportMetricsArray(Object[] metrics) {
		setChanged();
		notifyObservers(metrics);
		return 1;
	}

}
