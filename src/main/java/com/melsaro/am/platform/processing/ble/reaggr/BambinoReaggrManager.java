package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;

import java.util.Collection;

/**
 * Manages reaggregation tasks per SLA and customer context, stored as "bambino" rows in the
 * customer's task table.
 */
public interface BambinoReaggrManager {

	/**
	 * add a task to reaggregate all the sla data since fromTime until now.
	 * @param slaCmdbObjectID
	 * @param ctx
	 * @param fromTime - the time
	 * @param preferedScheduleTime - task will not run before this time.
	 */
	void addTask(String slaCmdbObjectID,
			TrinityContextID ctx, long fromTime, long preferedScheduleTime) throws BambinoReaggrManagerException;

	/**
	 * add a task to recalculate all the SLA state and change by sla state from fromTime to toTime
	 * @param slaCmdbObjectID
	 * @param ctx
	 * @param fromTime
	 * @param toTime
	 * @param preferedScheduleTime - task will not run before this time.
	 * @throws BambinoReaggrManagerException
	 */
	void addTask(String slaCmdbObjectID,
			TrinityContextID ctx, long fromTime, long toTime, long preferedScheduleTime) throws BambinoReaggrManagerException;
	
	/**
	 * Deletes only reaggregation tasks for this SLA that are running or still scheduled in the
	 * future; tasks already due are kept.
	 */
	void removeTask(String slaCmdbObjectID,
			TrinityContextID ctx) throws BambinoReaggrManagerException;
	
	/**
	 * Returns null when no reaggregation task exists; if several exist, the first one read is
	 * returned.
	 */
	BambinoReaggrTask getTask(String slaCmdbObjectID,
			TrinityContextID ctx) ;
	
	/**
	 * 
	 * @param ctx
	 * @return a collection of reaggregation task for the given customer.
	 * type of objects in the collections is BambinoReaggrTask.
	 */
	Collection getAllTasks(TrinityContextID ctx) throws BambinoReaggrManagerException;

	/**
	 * 
	 * @param ctx
	 * @return a collection of reaggregation task for the given customer.
	 * type of objects in the collections is BambinoReaggrTask.
	 */
	Collection getAllReaggregationTasks(TrinityContextID ctx) throws BambinoReaggrManagerException;

	
	/**
	 * 
	 * @param ctx
	 * @return a collection of regular Tasks (ongoing aggregation tasks)
	 * 
	 */

	Collection getAllRegularTasks(TrinityContextID ctx) throws BambinoReaggrManagerException;

}//END OF INTERFACE
