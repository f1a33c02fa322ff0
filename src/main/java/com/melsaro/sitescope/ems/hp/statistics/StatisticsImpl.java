/*
 * Holds two counters, for connected agents and received entries, created once at construction and
 * handed out by reference for callers to change.
 */
package com.melsaro.sitescope.ems.hp.statistics;

public class StatisticsImpl {
	
	AtomicCounter _connectedAgents = null;
	AtomicCounter _receivedEntries = null;
	
	public StatisticsImpl() {
		_connectedAgents = new AtomicCounter();
		_receivedEntries = new AtomicCounter();
	}
	
	public AtomicCounter getConnectedAgents() {
		return _connectedAgents;
	}

	public AtomicCounter getReceivedEntries() {
		return _receivedEntries;
	}

}
