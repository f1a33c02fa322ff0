package com.melsaro.topaz.noa.engine;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskBand;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;

import java.sql.Connection;
import java.util.Date;
import java.util.Map;

/**
 * This class is responsible for specific handling of different sources/destination.
 * All NOA tasks that are related to each other should be processed separately
 * and this class will help aggregator to distinguish this tasks and provide specific
 * implementation for it.
 *
 */
public abstract class NOAAbstractEngine {

    /**
     * Offset for start/end of period for UDX agents
     * @param task
     * @return time in minutes
     */
    
    public abstract int getLateArrivalsOffsetMinutes(NOATask task);
    
    /**
     * Minutes to wait after the period end before the destination's data is considered ready.
     */
    public abstract int getDataReadinessOffsetMinutes(String destinationSampleType, NOATask task);


    /**
     * Per-destination dependency offset in minutes, added to the next-run calculation.
     */
    public abstract int getTaskOffsetMinutes(String destination); 

    /**
     *
     * @param networkRunBand - an array of tasks that have overlapping periods and have to run
     * in the same network
     * @throws NOAException
     */

    public abstract  void runAggregation(NOATaskBand networkRunBand, NOATaskManager taskManager) throws NOAException;

    /**
     * Implementations may return null when nothing has been aggregated yet.
     */
    public abstract Date findLastAggregatedDate(int customerID, String source, String destination, int prof_id, DbContext db)
                                    throws NOAException;

    /**
     * One-time preparation run when a default task is first created for a source and destination
     * pair.
     */
    public abstract void firstDataPreprocessing(Connection con, String source, String destination) throws NOAException;

    /**
     * Adds default tasks that should exist but are missing; existing tasks are left unchanged.
     */
    public  abstract void addMissingTasks(Connection con, NOATasks tasks, DBElement dbElement, Map customerdb,
                                 Map aggregationsMap) throws NOAException;

     /**
     * Checks if the task is valid for this implementation
     * @param task
     * @param dbElement
     * @param customersAndDbs map of customer id to its database context
     * @param aggregationsTable map of sampleTypes from UDX database containing source sample type and matching it
     * target sampe type. Aggregation defined by this map is something that we can generate tasks automatically
     * if destination should receive data
     * @return true if tasks is valid for this engine, false otherwise
     */
    public abstract  boolean isValidTask(NOATask task, DBElement
    dbElement, Map customersAndDbs, Map aggregationsTable) throws NOAException;
    
   
    /**
     * Returns end of aggregation period for task.
     * @param currTask
     * @return
     */
    public abstract Date getEndOfPeriod(NOATask currTask);
    //in UDX we can have overlapping of "regular" tasks with
    //"reaggregation".
    public abstract boolean checkExistingOfOverlappingTasks(NOATasks Records, NOATask newTask) throws NOAException;
    
    
    /**
	 * Returns NOA database context of this task.
	 * DBContext for UDX engine is evaluated using NOACash that reads customer dbContext from TMC.
	 * 
	 * @param task - currently executed task
	 * @return data base context that should be used by task
	 */
	public abstract DbContext getDBContext(NOATask task);
	
	/**
	 * May return null when no metadata links the source to the destination.
	 */
	public abstract NOAGranularity getGranularityBySourceAndDestination(String source, String destination);

	 /**
		 * validationPreprocessing strategy differs from engine to engine.
		 * Validation in UDX engine is always successful.
		 * @param customersAndDBs
		 * @param dbElement
		 * @param Records
		 * @return
		 */
	public abstract boolean validationPreprocessing(Map customersAndDBs, DBElement dbElement, NOATasks Records);
}
