/*
 * Manages SLA reaggregation tasks stored in each customer's task table. To add a task, it loads
 * the SLA's details and last saved state, checks the request against the SLA's period and the
 * tasks already stored for that SLA, then builds one hour-granular task and saves it. Removal,
 * lookup and listing read the same table through the customer's database context and wrap the rows
 * in task views. Both addTask overloads and removeTask run synchronized on the instance, and the
 * factory shares that instance, so within one process these calls never interleave.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.BambinoWrapper;
import com.melsaro.topaz.noa.engine.NOA4BambinoEngineImpl;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskManager4BambinoReagger;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class BambinoReaggrManagerImpl implements BambinoReaggrManager {

	public static Log m_logger = LogFactory.getEasyLog(NOA4BambinoEngineImpl.class);

	public BambinoReaggrManagerImpl(){

	}
	
	/**
	 * Builds and saves one reaggregation task. It throws BambinoReaggrManagerException when the
	 * SLA can't be loaded or fails validation. It throws the unchecked IllegalArgumentException
	 * for bad from, to or schedule times.
	 */
	public synchronized void addTask(String slaCmdbObjectID,
			TrinityContextID ctx, long fromTime, long toTime, long preferedScheduleTime) throws BambinoReaggrManagerException {
		
		Integer custID = new Integer(ctx.getCustomerID());

		NOA4BambinoEngineImpl engine = NOAEngineFactory.getBambinoEngine();

		SlaToCalculate slaTocalc = null;
		// If loading the SLA's details or last state fails, the customer and SLA ids are logged
		// and a BambinoReaggrManagerException is thrown.
		try{
			slaTocalc = engine.fillSlaDetails(custID,slaCmdbObjectID);

			// after we know the sla details we have to read the last state.
			BambinoWrapper.getBambinoAPI().fillLastExistingState(custID, new SlaToCalculate[] {slaTocalc}, new Date(fromTime), false);
		}
		catch (NOAException ex){
			m_logger.error(MessageRepository.getMessage("120845", new Object[] {
					"customer id", custID,
					"slaCmdbObjectID", slaCmdbObjectID
				}));
			throw new BambinoReaggrManagerException("failed to find sla data from bambino : " + custID
	                            + "sla id :" + slaCmdbObjectID);
		}


		
		// This customer context is used both for the duplicate check inside verifyParameters and
		// for saving the new task below.
		DbContext dbontext = NOAUtils.findUDXDbContextForCustomer(custID);
        
		// Validation runs before any task row is created, so a rejected request writes nothing to
		// the table.
		verifyParameters(slaCmdbObjectID, dbontext, fromTime, toTime, preferedScheduleTime, slaTocalc);
		
		NOATasks tasks = new NOATasks ();
		// The new row is created inside a fresh collection, and that collection is what gets saved
		// below.
		NOATask newTask = (NOATask) tasks.createNew ();

		// the task starts from the last existing state date, or from fromTime if there is none
		Date taskStart = slaTocalc.getLastStateDate();
		if (taskStart == null){
			// Example: a fromTime of 10:37 in the customer's time zone becomes 10:00 of the same
			// day.
			Calendar customerCalendar = NOAUtils.createCalendarByCustomerTimeZone(custID);
			// normalize date to the beginning of the hour
			taskStart = NOAUtils.getStartOfCalendar(
				customerCalendar,
				new Date(fromTime),
				NOAGranularity.HOUR);
		}
		
		// The preferred time becomes the task's next run; verifyParameters has already rejected
		// values of zero or less.
		Date nextRun = new Date(preferedScheduleTime);
		long slaEnd = slaTocalc.getEndDate();

		// An end of zero or less gives no end to measure to, so no duration can be computed and
		// the request fails.
		if (slaEnd <= 0){
			m_logger.error(MessageRepository.getMessage("120852", new Object[] {
					"customer id", custID,
					"slaEnd", String.valueOf(slaEnd)
				}));
			throw new BambinoReaggrManagerException("failed to get sla end time for customer : " + custID
		                            + "sla :" + slaTocalc);
		}
		// The duration spans from the chosen task start, not from fromTime, up to the SLA end.
		Integer duration = NOATaskManager4BambinoReagger.calculateTaskDuration(taskStart.getTime(),slaEnd);

		long slaSize = slaTocalc.getSlaSize();
		// Zero is accepted; only a negative size is rejected.
		if (slaSize < 0){
			m_logger.error(MessageRepository.getMessage("120672", new Object[] {
					"customer id", custID,
					"slaSize", String.valueOf(slaSize)
				}));
			throw new BambinoReaggrManagerException("failed to get sla size for customer : " + custID
                            + "sla :" + slaTocalc);
		}

		long slaCycleSec = slaTocalc.getCycleSec();
		// A cycle of zero or less only produces a warning; the task is still created with that
		// value.
		if (slaCycleSec <= 0){
			m_logger.warn(MessageRepository.getMessage("120879", new Object[] {
					"customer id", custID,
					"slaCycleSec", String.valueOf(slaCycleSec)
				}));
		}
		
		// The literals "bambino" and "reaggregation" are the same strings that removeTask,
		// getTask, the list methods and verifyParameters use to find these rows again.
		newTask.fillBambinoTask
			    ( custID,
			      "sla",                   // who
			      "sla_aggr",              // what
			      "reaggregation",		   // aggregation type
			      new Integer (0),		   // simulation number
			      taskStart,   		   // start of period
			      nextRun,   	 	   // next run
			      NOAGranularity.HOUR,	   // granularity
			      duration,			   // duration (hours)
				  0,		               // fNoInitialization
			      slaCmdbObjectID,	 	   // slaID
			      taskStart.getTime(),    // original start time
			      slaEnd,
			      slaSize,
			      slaTocalc.getSizeUpdated (),
			      slaCycleSec,
				  "bambino"				
			      );
		
		// A save failure is logged but not thrown, so the caller returns normally even when no row
		// was written.
		try {
	        tasks.SaveTable (dbontext);
	    }
	    catch (Exception ex) {
			m_logger.error(MessageRepository.getMessage("120676", new Object[] {
					"customer id", custID,
					"new task", newTask,
					"dbontext", dbontext
				}),ex);
	    }

		if(m_logger.isDebugEnabled()){
				m_logger.debug("customer id:" + custID + " Created new reaggregation task: " + newTask);
		}

		
	}
	
	/**
	 * Rejects a request whose times are out of order, whose SLA is unknown or whose start lies
	 * outside the SLA period. It also rejects a request that clashes with tasks already stored for
	 * the SLA.
	 */
	private void verifyParameters(String slaCmdbObjectID,
			DbContext dbontext, long fromTime, long toTime,
			long preferedScheduleTime, SlaToCalculate slaTocalc)
			throws BambinoReaggrManagerException {
		
		// Example: fromTime 5000 and toTime 3000 throw. When toTime equals CURRENT_TIME this
		// ordering check is skipped.
		if (toTime != BambinoReaggrTask.CURRENT_TIME && fromTime >= toTime){
			throw new IllegalArgumentException("from time : " + fromTime + " >= to time : " + toTime);
		}

		if (preferedScheduleTime <= 0){
			throw new IllegalArgumentException("Undefined preferedScheduleTime");
		}
		
		// A status of -1 marks an SLA that was not found.
		if (slaTocalc.getSlaStatus() == -1){
			m_logger.error(MessageRepository.getMessage("120857", new Object[] {
					"sla Cmdb Object ID", slaCmdbObjectID
				}));
			throw new BambinoReaggrManagerException("reaggregation task for uknown sla");
		}

		
		// Together with the next check, fromTime must lie within the SLA period, with both the
		// start and end dates allowed.
		if (fromTime < slaTocalc.getStartDate()){
			m_logger.error(MessageRepository.getMessage("120705", new Object[] {
					"reaggregation start time", String.valueOf(fromTime),
					"sla start time", String.valueOf(slaTocalc.getStartDate())
				}));
			throw new BambinoReaggrManagerException("reaggregation task time before sla start time");
		}

		if (fromTime > slaTocalc.getEndDate()){
			m_logger.error(MessageRepository.getMessage("120851", new Object[] {
					"reaggregation start time", String.valueOf(fromTime),
					"sla end time", String.valueOf(slaTocalc.getEndDate())
				}));
			throw new BambinoReaggrManagerException("reaggregation task startTime is after sla endTime");
		}

		// The type filter is left null, and the loop below checks each row's type itself.
		NOATasks tasks = new NOATasks ("bambino",slaCmdbObjectID,  null);

		try {
	        tasks.readTable (dbontext);
	    }
	    catch (Exception ex) {
			m_logger.error(MessageRepository.getMessage("120674", new Object[] {
					"dbContext", dbontext
				}),ex);
			// Unlike getTask, a failed read here stops the add, because the duplicate check can't
			// be made.
			throw new BambinoReaggrManagerException("failed to read reaggregation task table",ex);
	    }

		for (int i = 0; i < tasks.size(); i++){
			NOATask task = (NOATask)tasks.elementAt(i);
			
			// Only one reaggregation task may exist per SLA, so any existing one, whatever its
			// state, blocks a new one.
			if (task.getAggregationType().equalsIgnoreCase("reaggregation")){
				m_logger.error(MessageRepository.getMessage("120675", new Object[] {
						"existing task", task
					}));
				
				throw new BambinoReaggrManagerException("reaggregation task already exist"); 
			}

			
			if (task.getAggregationType().equalsIgnoreCase("regular")){
				// The reaggregation must start strictly before the regular task's period. Example:
				// a regular task at 10:00 with fromTime 09:00 passes, while fromTime 10:00 or
				// later is rejected.
				if (fromTime >= task.getStartOfPeriod().getTime()){
					m_logger.error(MessageRepository.getMessage("120838", new Object[] {
							"fromTime", String.valueOf(fromTime),
							"existing task", task
						}));
					
					throw new BambinoReaggrManagerException("reaggregation task must begin beofre the regular(ongoing task)"); 					
				}
			}

		}
		

		
	}

	/**
	 * Open-ended form: it passes CURRENT_TIME as toTime, which skips the from-before-to check, and
	 * it gets its locking from the overload it calls.
	 */
	public void addTask(String slaCmdbObjectID,
			TrinityContextID ctx, long fromTime, long preferedScheduleTime) throws BambinoReaggrManagerException {

		addTask(slaCmdbObjectID,ctx,fromTime,BambinoReaggrTask.CURRENT_TIME, preferedScheduleTime);
		
	}

	/**
	 * Deletes this SLA's reaggregation tasks whose scheduled time equals RUNNING_TASK or lies in
	 * the future. A task whose scheduled time has already passed stays in the table.
	 */
	public synchronized void removeTask(String slaCmdbObjectID, TrinityContextID ctx) throws BambinoReaggrManagerException {
		int custId = ctx.getCustomerID();
		
		DbContext dbontext = NOAUtils.findUDXDbContextForCustomer(custId);
        
		NOATasks tasks = new NOATasks ("bambino",slaCmdbObjectID, "reaggregation");
		try {
	        tasks.readTable (dbontext);
	    }
	    catch (Exception ex) {

			m_logger.error(MessageRepository.getMessage("120674", new Object[] {
				"customer id", new Integer(custId),
				"dbContext", dbontext
			}),ex);
			throw new BambinoReaggrManagerException("failed to read reaggregation task table", ex);
	    }

		// Finding no match is not an error; the table is still saved below.
		if (tasks.size() == 0 && m_logger.isDebugEnabled()){
			m_logger.debug("customer id:" + custId
					+ " no task was found to be deleted. slaCmdbObjectID: " + slaCmdbObjectID + " TrinityContextID: " + ctx);
		}


		for (int i= 0; i < tasks.size(); i++){
			// The wrapper holds a clone and is used only to read the scheduled time. The delete is
			// made on the collection's own element so that the save below sees it.
			BambinoReaggrTaskImpl task = new BambinoReaggrTaskImpl((NOATask)tasks.elementAt(i));

			if (task.getActualScheduledTime() == BambinoReaggrTask.RUNNING_TASK ||
				task.getActualScheduledTime() > System.currentTimeMillis()){
			
				tasks.elementAt(i).delete();
				
				if (i > 1){
					m_logger.warn("customer id:" + custId + " deleting more than one reaggreation task");
				}
				
				if (m_logger.isDebugEnabled()){
					m_logger.debug("deleting task " + tasks.elementAt(i));
				}
			}

		}

		try {
	        // Deletions take effect only when the table is saved, and here a save failure is
	        // thrown, unlike in addTask.
	        tasks.SaveTable (dbontext);
	    }
	    catch (Exception ex) {
			m_logger.error(MessageRepository.getMessage("120677"),ex);
			throw new BambinoReaggrManagerException ("failed to save task table deletion failed.", ex);
	    }
		
	}

	/**
	 * Returns null when the SLA has no reaggregation task. A failed read is logged, not thrown,
	 * and the method then works with whatever the collection holds.
	 */
	public BambinoReaggrTask getTask(String slaCmdbObjectID,
			TrinityContextID ctx){

		int custId = ctx.getCustomerID();
		
		DbContext dbontext = NOAUtils.findUDXDbContextForCustomer(custId);
        
		NOATasks tasks = new NOATasks ("bambino", slaCmdbObjectID, "reaggregation");
		try {
	        tasks.readTable (dbontext);
	    }
	    catch (Exception ex) {

			m_logger.error(MessageRepository.getMessage("120674", new Object[] {
					"customer id", new Integer(custId),
					"dbContext", dbontext
				}),ex);
	    	
	    }

		if (tasks.size() == 0){
			 return null;
		}

		if (tasks.size() == 1){
			return new BambinoReaggrTaskImpl((NOATask)tasks.elementAt(0));
		}

		// With several rows, the first one in the collection is returned along with a warning.
		m_logger.warn("customer id:" + custId + " more than one reaggregation task exist returned the first");
		return new BambinoReaggrTaskImpl((NOATask)tasks.elementAt(0));

	}

	/**
	 * Declares the checked exception only because getAllReaggregationTasks does.
	 */
	public Collection getAllTasks(TrinityContextID ctx)   throws BambinoReaggrManagerException{
		// only the reaggregation tasks are returned
		return getAllReaggregationTasks(ctx);
	}

	public Collection getAllReaggregationTasks(TrinityContextID ctx) throws BambinoReaggrManagerException{
		
		int cusID = ctx.getCustomerID();

		// This read filters by customer id rather than SLA id, so it returns every reaggregation
		// task of the customer.
		NOATasks tasks = new NOATasks("bambino", new Integer(cusID),"reaggregation");


		DbContext dbontext = NOAUtils.findUDXDbContextForCustomer(cusID);

		try {
	        tasks.readTable (dbontext);
	    }
	    catch (Exception ex) {

			m_logger.error(MessageRepository.getMessage("120674", new Object[] {
					"customer id", new Integer(cusID),
					"dbContext", dbontext
				}),ex);

			throw new BambinoReaggrManagerException("failed to read tasks table ", ex);
	    }

		// Each row is wrapped in its own view, so callers get one BambinoReaggrTaskImpl per stored
		// task, or an empty list when there are none.
		Collection result = new ArrayList(tasks.size());
		for (int i= 0; i < tasks.size(); i++){
			NOATask task = (NOATask)tasks.elementAt(i);
			result.add(new BambinoReaggrTaskImpl(task));
		}


		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.am.platform.processing.ble.reaggr.BambinoReaggrManager#getAllRegularTasks(com.melsaro.am.platform.processing.ble.TrinityContextID)
	 */
	public Collection getAllRegularTasks(TrinityContextID ctx) throws BambinoReaggrManagerException{
		
		int cusID = ctx.getCustomerID();

		// Same read as getAllReaggregationTasks, but for regular tasks; each row is wrapped as a
		// BambinoRegularTaskImpl.
		NOATasks tasks = new NOATasks("bambino", new Integer(cusID),"regular");


		DbContext dbontext = NOAUtils.findUDXDbContextForCustomer(cusID);

		try {
	        tasks.readTable (dbontext);
	    }
	    catch (Exception ex) {

			m_logger.error(MessageRepository.getMessage("120674", new Object[] {
					"customer id", new Integer(cusID),
					"dbContext", dbontext
				}),ex);

			throw new BambinoReaggrManagerException("failed to read tasks table ", ex);
	    }

		Collection result = new ArrayList(tasks.size());
		for (int i= 0; i < tasks.size(); i++){
			NOATask task = (NOATask)tasks.elementAt(i);
			result.add(new BambinoRegularTaskImpl(task));
		}


		return result;
		
	}
}//END OF CLASS
