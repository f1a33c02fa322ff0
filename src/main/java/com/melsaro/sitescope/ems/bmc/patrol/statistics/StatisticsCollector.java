package com.melsaro.sitescope.ems.bmc.patrol.statistics;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Collects statistics for the service 
 */
public class StatisticsCollector {

	/**
	 *  Logger 
	 */
	private static Log logger = LogFactory.getEasyLog(StatisticsCollector.class);
	/**
	 * Only the events counter is cleared by reset; the active-agents count keeps its value across
	 * resets.
	 */
	private long eventsCount;
	private int numberOfActiveAgents = 0;
	    

    /**
     * Construcotr 
     */
    public StatisticsCollector(){
    	reset();
    }

	/** 
	 * 
	 * @return current cached number of received entries.
	 */
	public synchronized long getEventsCount(){
		if(logger.isDebugEnabled()) {
			logger.debug("getReceivedEntries called");
			logger.debug("Returning " + eventsCount);
		}
		return eventsCount;
	}
	
	/** 
	 * 
	 * @return current cached number of active agents.
	 */
	public synchronized int getNumberOfActiveAgents(){
		
		return numberOfActiveAgents;
	}
	
	/**
	 * increments received entries counter 
	 */
	public synchronized void incrementEventsCount(){
		// Every method is synchronized on this collector, so counters stay consistent across
		// connection threads.
		eventsCount++;
	}
	
	/**
	 * resets entries
	 */
	public synchronized void reset(){
		eventsCount = 0;
	}
	
	/**
	 * Increments number of active agents by one
	 */
	public synchronized void incrementActiveAgents(){
		
		numberOfActiveAgents++;
	}
	
	/**
	 * Decreases number of active agents by one
	 */
	public synchronized void decreaseActiveAgents(){
		
		// There is no lower bound, so more decrements than increments leave a negative agent
		// count.
		numberOfActiveAgents--;
	}
	
	
	/**
	 * Increments number of active agents by received parameter
	 */
	public synchronized void incrementActiveAgents(
		int num
	){
		// num is added as given; a negative num lowers the count instead.
		numberOfActiveAgents += num;
	}
	
	/**
	 * Decreases number of active agents by received parameter
	 */
	public synchronized void decreaseActiveAgents(
		int num
	){
		numberOfActiveAgents -= num;
	}
}
