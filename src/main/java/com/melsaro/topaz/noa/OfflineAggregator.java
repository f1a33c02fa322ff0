/*
 * Exposes management operations over the aggregation worker threads and task tables, mostly
 * returning plain text for a JMX console. Each method hands the work to task managers, engines,
 * the load balancer, the cache or the reaggregation helpers. start and stop act on the shared
 * array from NOAMainThread.getInstances(), and the other operations read or rewrite per-customer
 * task tables found through NOAUtils lookups. Operations that change a UDX database take one
 * transactional connection, commit once after all the work, roll back on any exception and release
 * the connection in finally. Query methods for other components return response objects whose
 * first argument is a status: 0 with a result, 1 on a read failure, 2 when the sample or table is
 * unknown or not found.
 */
package com.melsaro.topaz.noa;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.bambino.BambinoAPI;
import com.melsaro.am.platform.processing.ble.reaggr.BambinoReaggrManagerImpl;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.engine.BambinoWrapper;
import com.melsaro.topaz.noa.engine.NOA4LegacyEngineImpl;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.loadBalance.NOALoadBalanceFactory;
import com.melsaro.topaz.noa.loadBalance.NOALoadBalancer;
import com.melsaro.topaz.noa.statistics.monitor.NOAMonitor;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATaskManager4Bambino;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.LegacyTaskType;
import com.melsaro.topaz.noa.utils.LegacyTaskTypeList;
import com.melsaro.topaz.noa.utils.MetaDataProxy;
import com.melsaro.topaz.noa.utils.NOADateResponse;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAListResponse;
import com.melsaro.topaz.noa.utils.NOAMapResponse;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.net.InetAddress;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OfflineAggregator implements OfflineAggregatorMBean {

	private static Log m_logger = LogFactory
			.getEasyLog(OfflineAggregator.class);
	
	/**
	 * Walks the shared thread array: live threads are only flagged as running, while dead ones are
	 * started. A dead thread that has already stopped is first replaced in its array slot by a new
	 * thread on the same task manager, since a finished thread cannot be started a second time.
	 */
	public void start(){
		NOAMainThread[] threads = NOAMainThread.getInstances();
		for (int i = 0; i < threads.length; i++) {
			if(threads[i].isAlive()){
				threads[i].setRunning();
			}else{
				if(threads[i].isStopped()){
					//TODO: this check is not thread safe, next call might be in between these two calls
					threads[i] = new NOAMainThread(threads[i].getTaskManager());
				}
				threads[i].start();
			}
		}
		
		// The heartbeat thread is a singleton and is started only when not already alive, so
		// repeated start calls do not start it twice.
		IAMAliveThread iAmAliveThread = IAMAliveThread.getInstance();
		if (!iAmAliveThread.isAlive()){
			iAmAliveThread.start();
		}
		
		
		// "local" stays as the host label when the local host cannot be resolved; the exception is
		// ignored because the name is only used in the log line.
		String host = "local";
		
		try{
			host = InetAddress.getLocalHost().toString();
		}catch(Exception ex) {
			/* no need to do anything with this exception*/
		}
		
		m_logger.info("NOA was strarted on " + host + " with " + threads.length + " threads");
		
		if (m_logger.isDebugEnabled()) {
			m_logger.debug("registering noa watchdog monitor");
		}
		// Registration happens on every call to start, not only the first.
		NOAMonitor.register();
	}// end start
	
	/**
	 * Only signals each thread through stopThread and returns at once, without waiting for the
	 * threads to end, which is why the message points to showThreadsStatus. The heartbeat thread
	 * and monitor are left untouched.
	 */
	public String stop() {
		NOAMainThread[] threads = NOAMainThread.getInstances();
		for (int i = 0; i < threads.length; i++) {
			threads[i].stopThread();
		}
		
		m_logger.info("NOA threads will be stopped in few minutes");
		
		return "Aggregation tasks run on this core server was disabled. \nRunnig will finished in few minutes. \nUse showThreadsStatus call to monitor threads state.";
	}// end stop
	
	
	/**
	 * Lists every thread in the shared array with its liveness, so a thread that has stopped but
	 * has not yet been replaced by start still appears with isAlive false.
	 */
	public String showThreadsStatus() {
		StringBuffer buf = new StringBuffer();
		String host = "local";
		
		try{
			host = InetAddress.getLocalHost().toString();
		}catch(Exception ex) {
			/* no need to do anything with this exception*/
		}
		
		NOAMainThread[] threads = NOAMainThread.getInstances();
		buf.append("Threre are " + threads.length + " aggregation threads on host " + host + " : \n");
		
		for (int i = 0; i < threads.length; i++) {
			buf.append(threads[i].toString() + " isAlive: " +  threads[i].isAlive()+ "\n");	
		}
		
		return buf.toString();
	}// end showThreadsStatus
	

	
	/**
	 * Tries the threads in array order and stops at the first whose runNextTask returns true, so
	 * at most one task runs per call. For example, with three threads where the second returns
	 * true, the third is never asked. An exception from any thread ends the loop, is logged only
	 * at debug level and yields the failure message.
	 */
	public String runAggregationOnce(){
		NOAMainThread[] threads = NOAMainThread.getInstances();
			
		boolean retVal = false;
		
		try {
			for (int i = 0; i < threads.length; i++) {
				
				retVal = threads[i].runNextTask();
				if(retVal){
					break;
				}
			}
			
		}
		catch (Exception e) {
			m_logger.debug("Failed to run validate task", e);
		}
		
		if(retVal){
			return "success";
		}else{
			return "was not run. Possible reasons: no current task (see tasks table), exceptions (see log)";
		}
	}// end runAggregationOnce
		
	
	/**
	 * Validates the task tables of one customer only. It builds a single-entry
	 * customer-to-database map and lets NOAUtils fill the database and profile lists and return a
	 * profile-to-context map. It then merges both maps into the cache and validates each database
	 * that the load balancer has registered.
	 */
	public String verifyTasksTableForCustomer(int customerId){
		NOATaskManager taskManager = new NOATaskManager();
		NOALoadBalancer balancer = NOALoadBalanceFactory.getLoadBalancer();
		
		DbContext customerDB = NOAUtils.findUDXDbContextForCustomer(customerId);
	
		Map customerAndDbs = new HashMap();
		customerAndDbs.put(new Integer(customerId), customerDB);
		
		List validte_dbs_list = new ArrayList();
		List validte_profs_list = new ArrayList();

		boolean retVal = false;
		
		try{
			Map profileToDBcontextMap = NOAUtils.buildSessionsAndDbs(validte_dbs_list, validte_profs_list, customerAndDbs);
			
			NOACash noaCash = NOACashingFactory.getNOACash();
	        // The cached maps are copied, extended and set back rather than changed in place, so
	        // entries for other customers stay and this customer's entries replace older ones
	        // under the same keys.
	        Map cachedCustomers = new HashMap(noaCash.getCustomersToDbMap());
	        cachedCustomers.putAll(customerAndDbs);
	        noaCash.setCustomerToDbMap(cachedCustomers);
	        Map cachedProfiles = new HashMap(noaCash.getProfilesToDbMap());
	        cachedProfiles.putAll(profileToDBcontextMap);
	        noaCash.setProfilesToDbMap(cachedProfiles);
	        
	        // retVal is overwritten for each registered database, so the result reflects the last
	        // database validated. A database skipped by the balancer keeps the previous value, and
	        // if none is registered the call reports failure.
	        for(int i=0; i< validte_dbs_list.size(); i++){
				DBElement dbElement =  (DBElement)validte_dbs_list.get(i);   
				if(balancer.isDbRegistered(dbElement.getDb())){
					retVal = taskManager.validateTaskTable(customerAndDbs, MetaDataProxy.getAggregationsMap(), dbElement);
				}else{
					m_logger.debug("Customer id:" + customerId + " Datbase will not be validate, not part of load balance limitation xml. database: " + dbElement.getDb());
				}
			}
		}catch(NOAException ex){
			m_logger.error(MessageRepository.getMessage("120442"), ex);
			retVal = false;
		}

		if(retVal){
			return ("Success Customer id:" + customerId);
		}else{
			return ("Failed. See log file for details  Customer id:" + customerId);
		}
	}// end verifyTasksTableForCustomer
	
		
	/**
	 * Uses a fresh task manager on each call, with its next validation time set to the current
	 * date before validateTaskTable runs. An NOAException from it reaches the caller instead of
	 * being turned into a message.
	 */
	public String verifyTasksTableForAllCustomers() throws NOAException{
		NOATaskManager taskManager = new NOATaskManager();
		taskManager.setNextValidationTime(new Date());
		boolean retVal = taskManager.validateTaskTable();

		if(retVal){
			return "Success";
		}else{
			return "Failed. See log file for details";
		}
	}// end verifyTasksTableForAllCustomers


	/**
	 * Joins two reports: the general task manager's table for SiteScope, BPM and UDX tasks and the
	 * bambino manager's table for SLA tasks. The flag is false here and true in
	 * showAbnormalTasksForCustomer, the only difference between the two.
	 */
	public String showTasksTableForCustomer(int customer){
		NOATaskManager noaManager = new NOATaskManager();
		NOATaskManager4Bambino bambinoManager = new NOATaskManager4Bambino();
		return "SITESCOPE, BPM, UDX tasks :\n" + noaManager.showTasksTableForCustomer(customer, false) +
				"\n" + "SLA tasks :\n" + bambinoManager.showTasksTableForCustomer(customer, false);
	}// end showTasksTableForCustomer

	public String showAbnormalTasksForCustomer(int customer){
		NOATaskManager taskManager = new NOATaskManager();
		NOATaskManager4Bambino bambinoManager = new NOATaskManager4Bambino();
		return "SITESCOPE, BPM, UDX tasks :\n" + taskManager.showTasksTableForCustomer(customer, true) +
				"\n" + "SLA tasks :\n" + bambinoManager.showTasksTableForCustomer(customer, true);
	}// end showAbnormalTasksForCustomer

	/**
	 * Unlike the per-customer variants, this asks each manager for checkDelayedTasks instead of a
	 * table for one customer.
	 */
	public String showAbnormalTasksForAllCustomers(){
		NOATaskManager noaManager = new NOATaskManager();
		NOATaskManager4Bambino bambinoManger = new NOATaskManager4Bambino();
		
		return "SITESCOPE, BPM, UDX tasks :\n" + noaManager.checkDelayedTasks() + "\n" +
				   "SLA tasks :\n" + bambinoManger.checkDelayedTasks();
		
	}// end showAbnormalTasksForAllCustomers

	
	/**
	 * The period arguments are passed on as unparsed strings; parsing and the result text come
	 * from NOAReaggregation.
	 */
	public String addOneTimeRunningTaskForCustomer(int customer, 
														String source, 
														String destination,
														String startOfPeriod,
														String endRun){
 		return NOAReaggregation.addOneTimeRunningTaskForCustomer(customer, source, destination, startOfPeriod, endRun);  
	}// end addOneTimeRunningTask
		

	
	public String addOneTimeRunningTaskForProfile(int customer,
				 									int profile,
													String source, 
													String destination,
													String startOfPeriod,
													String endRun)
	{

 		return NOAReaggregation.addOneTimeRunningTaskForProfile(customer, profile, source, destination, startOfPeriod, endRun);  
	}// end addOneTimeRunningTaskForProfile

	
	/**
	 * A positive profile id selects that profile's legacy database; zero or a negative id falls
	 * back to the customer's UDX database, so the customer id is used only in that case.
	 */
	public String removeTask(int customer, int profile, int taskid){

		String retString = "Failed to remove task";
		DbContext db = null;
		
		if(profile > 0){
			db = NOAUtils.findLegacyDbContextForProfile(profile);
		}else{
			db = NOAUtils.findUDXDbContextForCustomer(customer);
		}
		 
		NOATask task = null;
	    NOATasks tasks = new NOATasks();
	    
		try{
	    // Reading the table and looking up the id share one try, so on any failure task stays
	    // null, nothing is deleted and the read-failure message is returned.
	    tasks.readTable(db);
	    task = (NOATask) tasks.elementById(taskid);
	    if(task == null){
	    	retString = "Task was not found";
	    	}
	    }catch(Exception e){
	    	m_logger.error("Failed to read task table", e);
	    	retString = "Failed to read task table. See noa.log";
	    }

	    if(task != null){
	    	// After the delete call, the whole table read above is saved back to the same database
	    	// context; a failed save returns its own message.
	    	task.delete();
			try{
				tasks.SaveTable(db);
				retString = "Task was removed successfully";
			}catch(Exception e){
				m_logger.error("Failed to save task table", e);
				retString = "Failed to save task table. See noa.log";
			}
		}

		return retString;
		
	}
	/**
	 * Static and not declared in OfflineAggregatorMBean, so other code can call it without an
	 * instance, but the management interface cannot.
	 */
	public static boolean dataMarkingReagg(int monitorType, int profileId, Date startDate, Date endDate) {
		return NOAReaggregation.dataMarkingReagg(monitorType, profileId, startDate, endDate);
	}

	
	/**
	 * Runs the first-data preprocessing of the engine chosen by source for one source and
	 * destination pair, inside one transaction on the customer's UDX database. A missing UDX
	 * context returns early without opening a connection.
	 */
	public String upgradeNullLookupOfSample(int customer, String source, String destination){
		Connection con = null;
		DbContext dbContext = NOAUtils.findUDXDbContextForCustomer(customer);

		if(dbContext == null){
			return "No UDX database is defined for customer";
		}

		try{
			con = ConnectionManager.getTransactionalConnection(dbContext);
			NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(source);	
			engine.firstDataPreprocessing(con, source, destination);
			con.commit();
		}catch(Exception ex){
			// con is still null if getting the connection failed, so rollback and release happen
			// only for a connection that was obtained. A rollback failure is swallowed so that the
			// original error is still logged.
			if(con != null){
				try{
					con.rollback();
				}catch(Exception e){}
			}
			
			m_logger.error(MessageRepository.getMessage("120443", 
											new Object[] { "customer", new Integer(customer) , "sorce", source, "destination", destination}), ex);
			return "Failed. See noa.log file for detailes";
		}finally{
			if(con != null){
				ConnectionManager.releaseConnection(dbContext, con);
			}
		}
		
		return "Done";
	}
	
	/**
	 * Like upgradeNullLookupOfSample, but loops over every entry of the metadata aggregation map,
	 * keyed by destination with the source as value, all in one transaction. A failure on any pair
	 * rolls back the work already done for earlier pairs.
	 */
	public String upgradeNullLookups(int customer){
		Connection con = null;
		DbContext dbContext = NOAUtils.findUDXDbContextForCustomer(customer);

		if(dbContext == null){
			return "No UDX database is defined for customer:" + customer;
		}

		try{
			con = ConnectionManager.getTransactionalConnection(dbContext);
			Map aggrMap = MetaDataProxy.getAggregationsMap();
			Iterator keysIterator = aggrMap.keySet().iterator();
			while(keysIterator.hasNext()){
				String destination = (String) keysIterator.next();
				String source = (String) aggrMap.get(destination);
				NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(source);
				engine.firstDataPreprocessing(con, source, destination);
			}
			con.commit();
		}catch(Exception ex){
			if(con != null){
				try{
				con.rollback();
				}catch(Exception e){}
			}
		
			m_logger.error(MessageRepository.getMessage("120584"), ex);
			
			return "Failed. See noa.log file for detailes";
		}finally{
			if(con != null){
				ConnectionManager.releaseConnection(dbContext, con);
			}
		}
		
		return "Done";
	}
	
	
	
	/**
	 * end time of the last successful source sample aggregation
	 */
	public NOADateResponse getLastAggregationForSample(String sourceSample, DbContext dbContext){
		// containsValue checks the sources, the values of the aggregation map, so status 2 means
		// no aggregation in the metadata reads from this sample. Otherwise the tasks table of
		// dbContext is read and the minimum aggregated time over that sample's tasks is taken.
		m_logger.debug("enter method (UDX) getLastAggregationForSample with source sample : " + sourceSample + " DBContext :" + dbContext);
		NOATasks tasks = null;
		Date result = null;
		HashMap aggregationsMap = null;
        
        try {
        	aggregationsMap = MetaDataProxy.getAggregationsMap();
            if(!aggregationsMap.containsValue(sourceSample)) {
				m_logger.debug("NOA API for pmanager sourceSample :  "+ sourceSample + " is not planned to be aggregated by NOA (metadata)");
				return new NOADateResponse(2, "sourceSample : " + sourceSample + " is not planned to be aggregated by NOA (metadata)");				
            }
			tasks = new NOATasks( true );
            tasks.readTable(dbContext);
			result = tasks.getMinAggregatedTimeForSample(sourceSample);
		}catch (Exception e) {
			m_logger.error(MessageRepository.getMessage("120346", new Object[]{"Details", e}), e);
			return new NOADateResponse(1, "failed to read noa tasks table " + e.toString());
		}
        
		// A null result means no task for the sample exists in the table; it is reported as status
		// 2, separate from the read-failure status 1.
		if(result == null){
			m_logger.debug("NOA API for pmanager sourceSample :  "
					+ sourceSample + " wasn't found in the noa_tasks table (dbContext : " + dbContext);
			return new NOADateResponse(2, "sourceSample : " + sourceSample + " wasn't found in the noa_tasks table" + dbContext);
		}
		m_logger.debug("Exit method (UDX) getLastAggregationForSample result : "+result);
		return new NOADateResponse(0, result);
}


	/**
	 * Translates the legacy table name to its destination sample through LegacyTaskTypeList. A
	 * lookup exception gives status 1 and a missing mapping gives status 2; otherwise the tasks
	 * table is read and the list of aggregated times for that sample is returned with status 0.
	 */
	public NOAListResponse getLastAggregationListForLegacyTable(String tableName, DbContext dbContext){
		m_logger.debug("Entered  method (LEGACY) getLastAggregationListForLegacyTable table : " + tableName + "DBcotext :" + dbContext);
		NOATasks tasks = null;
		String destSample = null; 

		try {
			LegacyTaskType type = LegacyTaskTypeList.getInstance().searchByDestTable(tableName);
			if(type != null){
				destSample =type.getDest();
			}
		}catch(Exception e) {
			m_logger.error(MessageRepository.getMessage("failed to translate  to sample name ", 
					new Object[]{"table name :", tableName, "Details", e}), e);
			return new NOAListResponse(1, "failed to translate table name : " + tableName + " to sample name " + e.toString());
		}

        if(destSample == null) {
			m_logger.debug("failed to translate table name : " + tableName  + " to sample name");
			return new NOAListResponse(2, "failed to translate table name : " + tableName  + " to sample name");				
       }

		List result = null ;	
		try {
			tasks = new NOATasks(true);	
			tasks.readTable(dbContext);
			result = tasks.getListAggregatedTimeForSample(destSample);
		}catch (Exception e) {
			m_logger.error(MessageRepository.getMessage("120348" , new Object[]{"Details", e}), e);
			return new NOAListResponse(1, "failed to read noa tasks table " + e.toString());
		}
		m_logger.debug("Exit method (LEGACY) getLastAggregationListForLegacyTable result : " +result);
		return new NOAListResponse(0, result);
}
	
	
	public NOAMapResponse getNotAggregatedLegacyProfiles(){
		NOA4LegacyEngineImpl engine = NOAEngineFactory.getLegacyEngine();
		return engine.getNotAggregatedProfiles();
	}
	

	/**
	 * All three times are parsed with the US short date-time format, month/day/year then
	 * hour:minute and AM or PM. The literal "current time" for toTime is sent as -100 instead of a
	 * parsed value, and "now" for the schedule becomes the current clock; both are matched
	 * ignoring case. A ParseException returns a message before bambino is contacted.
	 */
	public String addBambinoReaggregationTask(String slaCmdbObjectID,
												 int customerID, 
												 String fromTime, 
												 String toTime, 
												 String preferedScheduleTime){
		long fromTimeMilisec;
		long toTimeMilisec;
		long scheduledTimeMilisec;
		try{
			fromTimeMilisec = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).parse(fromTime).getTime();
			if(toTime.equalsIgnoreCase("current time")){
				toTimeMilisec = -100;
			}else{
				toTimeMilisec = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).parse(toTime).getTime();
			}
			if(preferedScheduleTime.equalsIgnoreCase("now")){
				scheduledTimeMilisec = System.currentTimeMillis();
			}else{
				scheduledTimeMilisec = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).parse(preferedScheduleTime).getTime();
			}
		}catch(ParseException e){
			return "JMX Re-aggregation for bambino : Failed to parse date " + e;
		}


		// get trinity context id from customer id. 
		BambinoAPI bambino = BambinoWrapper.getBambinoAPI();
		// The context lookup sits outside the try below, so an exception from it reaches the
		// caller instead of the "failed to add task" text.
		TrinityContextID trinityCtx = bambino.getContextID(customerID);
		
		try {
			BambinoReaggrManagerImpl manager = new BambinoReaggrManagerImpl();
			manager.addTask(slaCmdbObjectID, trinityCtx, fromTimeMilisec, toTimeMilisec, scheduledTimeMilisec);
		}catch(Exception e) {
			m_logger.error("faile to addtask using the jmx console", e);
			return "failed to add task";
		}

		return "success";
	}

	
	/**
	 * The report text is whatever the balancer's toString produces.
	 */
	public String displayDBServersLimitsAndStatus(){
		NOALoadBalancer balancer = NOALoadBalanceFactory.getLoadBalancer();
		return balancer.toString();
	}

	
	/**
	 * The engine is chosen by the destination sample type, which is also passed to it with null as
	 * the second argument; the int result is boxed for the interface.
	 */
	public Integer getDataReadinessOffsetMinutes(String destinationSampleType) {
		NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(destinationSampleType);
		return new Integer(engine.getDataReadinessOffsetMinutes(destinationSampleType, null));
	}
	

	
}
