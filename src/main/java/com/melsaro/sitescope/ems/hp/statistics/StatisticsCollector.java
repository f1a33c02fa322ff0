/*
 * Keeps running counts of received, sent-and-accepted and sent-and-rejected entries, plus the set
 * of registered sockets. Every method other than the constructor is synchronized on the instance,
 * so counters and the set are read and changed under one lock. registerSocket and unregisterSocket
 * maintain the set, which getAgentCount and getCurrentlyConnectedAgents read.
 */
package com.melsaro.sitescope.ems.hp.statistics;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class StatisticsCollector {
	private long receivedEntries;
	/**
	 * Holds each socket at most once; Socket uses object identity for equality, so registering the
	 * same Socket object twice counts as one agent.
	 */
	private Set socketSet = new HashSet();
	private int sentAndAcceptedEntries;
	private int sentAndRejectedEntries;
	private static Log logger = LogFactory.getEasyLog(StatisticsCollector.class);
	
	public synchronized long getReceivedEntries() {
		logger.debug("getReceivedEntries called");
		logger.debug("returning "+receivedEntries);
		return receivedEntries;
	}
	
	public StatisticsCollector() {
		receivedEntries=0;
	}
	
	public synchronized void registerSocket(Socket s) {
		logger.debug("Registering new socket "+s.getInetAddress().getHostName());
		socketSet.add(s);
	}
	
	public synchronized int getAgentCount() {
		return socketSet.size();
	}
	
	/**
	 * Copies the remote address of each registered socket into a new Vector, so the caller can
	 * walk it after the lock is released.
	 */
	public synchronized Vector getCurrentlyConnectedAgents() {
		Vector v = new Vector();
		Iterator i = socketSet.iterator();
		while (i.hasNext()) {
			Socket s = (Socket)i.next();
			v.add(s.getInetAddress());
		}
		return v;
	}
	
	public synchronized void unregisterSocket(Socket s) {
		logger.debug("Unregistering socket "+s.getInetAddress().getHostName());
		socketSet.remove(s);
	}
	
	public synchronized void incrementReceivedEntry() {
		logger.debug("incrementReceivedEntry is called");
		++receivedEntries;
		logger.debug("receivedEntries is "+receivedEntries);
	}
	
	public synchronized void incrementSentAndAcceptedEntry() {
		++sentAndAcceptedEntries;
	}
	
	public synchronized void incrementSentAndRejectedEntry() {
		++sentAndRejectedEntries;
	}

	/**
	 * The int counters are widened to long on return.
	 */
	public synchronized long getSentAndAcceptedEntries() {
		return sentAndAcceptedEntries;
	}
	public synchronized long getSentAndRejectedEntries() {
		return sentAndRejectedEntries;
	}
	
	/**
	 * Zeroes the three entry counters but leaves the socket set alone, so getAgentCount is
	 * unchanged by a reset.
	 */
	public synchronized void reset() {
		receivedEntries = 0;
		sentAndRejectedEntries = sentAndAcceptedEntries = 0;
	}
}
