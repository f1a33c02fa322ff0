package com.melsaro.sitescope.ems.webservice.probe;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Per-manager counters that WebServiceManager bumps after each event or measurement pushed to the
 * probe. Every access is synchronized on the instance.
 */
public class StatisticsCollector {
	private long eventsCount; 
	private long measurementsCount;
	private static Log logger = LogFactory.getEasyLog(StatisticsCollector.class);
	
	
	/**
	 * Constructor
	 */
	public StatisticsCollector()
	{
		// Sets both counters to zero, which the long fields already are by default.
		reset();
	}
	
	/**
	 * Returns the accumulated events count.
	 * @return long  
	 */
	public synchronized long getEventsCount()
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("getReceivedEntries called");
			logger.debug("Returning " + eventsCount);
		}
		return eventsCount;
	}
	
	public synchronized long getMeasurementsCount()
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("getMeasurementsCount called");
			logger.debug("Returning " + measurementsCount);
		}
		return measurementsCount;
	}
	
	/**
	 * Increments the measurements counter by 1.
	 */
	public synchronized void incrementMeasurementsCount()
	{
		measurementsCount++;
	}
	
	/**
	 * Increments the measurements counter by num.
	 */
	public synchronized void incrementMeasurementsCount(int num)
	{
		// A negative num lowers the count, and nothing here stops either counter from going below
		// zero.
		measurementsCount = measurementsCount + num;
	}
	
	/**
	 * Increments the received entries counter by 1.
	 */
	public synchronized void incrementEventsCount() {
		eventsCount++;
	}

	/**
	 * Increments the received entries counter by num.
	 */
	public synchronized void incrementEventsCount(int num) {
		eventsCount = eventsCount + num;
	}

	/**
	 * Reset counters.
	 */
	public synchronized void reset() {
		// Both counters are cleared under one lock, so no reader sees one cleared and the other
		// not.
		eventsCount = 0;
		measurementsCount = 0;
	}
	

}
