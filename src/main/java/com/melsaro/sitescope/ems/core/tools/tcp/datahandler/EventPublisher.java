/*
 * Named Observable that forwards each event to its Observers; setChanged is needed because
 * notifyObservers does nothing unless the changed flag is set.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.datahandler;

import java.util.Observable;

public class EventPublisher extends Observable {
	
	private String name;
	
	public EventPublisher(String name) {
		this.name = name;
	}
	
	public synchronized void update(Object event) {
		setChanged();
		notifyObservers(event);
	}
	
	public String getName() {
		return name;
	}
	
}
