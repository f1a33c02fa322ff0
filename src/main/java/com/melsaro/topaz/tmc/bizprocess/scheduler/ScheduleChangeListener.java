package com.melsaro.topaz.tmc.bizprocess.scheduler;

import java.util.Collection;
import java.util.EventListener;

/**
 * This interface is used to notify about "after time period events"
 * @see ScheduleChangeMediator
 */
public interface ScheduleChangeListener extends EventListener
{	
	/**
	 * A time period was deleted. 
	 * @param timePeriodRs with the time period information
	 */
	public void afterTimePeriodDelete(TimePeriodRs timePeriodRs);
	
	/**
	 * A time period was updated. 
	 * @param timePeriodRs with the time period information
	 * @param affectedTimePeriodClients collection of TimePeriodClients to notify about this event
	 */
	public void afterTimePeriodUpdated(TimePeriodRs timePeriodRs, Collection affectedTimePeriodClients);
	
	/**
	 * A time period was inserted. 
	 * @param timePeriodRs with the time period information
	 */
	public void afterTimePeriodInserted(TimePeriodRs timePeriodRs);
}
