/*
 * Creates, checks and runs per-profile aggregation tasks that turn legacy source tables into
 * hourly or daily destination tables, and leaves the choice of missing tasks to subclasses.
 * addMissingTasks walks a database's profiles and passes each one to the subclass hook
 * checkIsMissingAndAdd. That hook uses isNoaTasksHashContains and addDefaultTask, and
 * addSpecificTask then builds each new task from the latest timestamp already in its destination
 * table. isValidTask, getEndOfPeriod and checkExistingOfOverlappingTasks judge and time existing
 * tasks, and runAggregation executes each task's generated queries. The one piece of shared state
 * is a profile-to-offset map that several of these methods fill, read and prune.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.query.NOAQuery;
import com.melsaro.topaz.noa.query.NOAQueryGenerator;
import com.melsaro.topaz.noa.query.NOAQueryGeneratorsFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskBand;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.LegacyTaskType;
import com.melsaro.topaz.noa.utils.LegacyTaskTypeList;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOAMapResponse;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;
import com.melsaro.topaz.noa.utils.ProfElement;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * NOA Engine implementation. Contains common stuff for all legacy engines.
 */
public abstract class NOA4LegacyEngineImpl extends NOAAbstractEngine {
    public static Log m_Logger = LogFactory.getEasyLog(NOA4LegacyEngineImpl.class);
    
    /**
     * Maps a profile id (Integer) to its offset (Integer). addMissingTasks fills it from the
     * database's profile list, getEndOfPeriod reads it or fills it lazily, and isValidTask drops
     * entries for profiles no longer listed.
     */
    private HashMap m_profOffsetMap = new HashMap(); 

    /**
     * Constructor
     */
    public NOA4LegacyEngineImpl() {
    }

    /**
     * Hourly destination tables get 0 and daily ones get 1. Any other name logs an error and falls
     * back to 0. addSpecificTask passes the result as the last argument of
     * NOAUtils.getNextRunByGranularity.
     */
    public int getTaskOffsetMinutes(String destination) {

        int offset;

        if (destination.equalsIgnoreCase("trans_hr_t") ||
                destination.equalsIgnoreCase("trans_err_hr_t") ||
                destination.equalsIgnoreCase("ss_hr_t")) {


            offset = 0;
        } else if (destination.equalsIgnoreCase("trans_dy_t") ||
                destination.equalsIgnoreCase("trans_err_dy_t") ||
                destination.equalsIgnoreCase("ss_dy_t")) {

            offset = 1;
        } else {
            offset = 0;
            m_Logger.error(MessageRepository.getMessage("120563", new Object[]{"destnation", destination}));
        }
        return offset;


    }


    /**
     * Runs actual aggregation. Will find corresponding queries and will run them.
     * @param tasks
     * @param taskManager
     */
    public void runAggregation(NOATaskBand tasks, NOATaskManager taskManager) throws NOAException {

        // A band must hold exactly one task, because the queries below are generated for a single
        // task.
        if (tasks.size() != 1) {
            throw new NOAException("Expected count of tasks is 1. Received:" + tasks.size());
        }

        NOATask task = tasks.get(0);

        // The query generator is picked by the task's source sample type, so each source table has
        // its own aggregation SQL.
        NOAQueryGenerator gen = NOAQueryGeneratorsFactory.getNOAQueryGenerator(task.getSourceSampleType());

        try {
            NOAQuery[] aggr = gen.getAggrQueries(task);

            // Queries run in array order. The first one that throws stops the rest, and the error
            // is wrapped with the task attached.
            for (int i = 0, n = aggr.length; i < n; i++) {
                aggr[i].execute();
            }

        } catch (Exception e) {
            throw new NOAException("Failed to run aggregation for task " + task, e);
        }
    }

    /**
     * Finds last aggregated date for specific destination
     *
     * @param customer_id
     * @param source
     * @param destination
     * @param prof_id
     * @param db
     * @return
     * @throws NOAException
     */
    public Date findLastAggregatedDate(int customer_id, String source, String destination, int prof_id, DbContext db) throws NOAException {

        // The result stays null when the query returns no row. It is also null when the profile
        // has no rows in the destination table, because SQL MAX then yields NULL.
        Date retVal = null;
        Connection conn = null;
        Statement stmnt = null;
        ResultSet rs = null;

        // The destination name selects the legacy task type, which supplies the table, timestamp
        // column and session column. The source and customer arguments are not part of the query.
        LegacyTaskType task_type = LegacyTaskTypeList.getInstance().searchByDest(destination);

        String sql = "SELECT MAX(" + task_type.getDestTimeStampColumn() + ")  " +
                "FROM  " + task_type.getTableDest() + " where " +
                task_type.getDestSessionColumn() + " =  " + prof_id;

        if (m_Logger.isDebugEnabled()) {
            m_Logger.debug("Looking for last aggregation date. Executing query: " + sql);
        }

        try {

            // The connection comes from the pool for the given DbContext and must be handed back
            // with releaseConnection, which the finally block does.
            conn = ConnectionManager.getTransactionalConnection(db);

            stmnt = conn.createStatement();
            rs = stmnt.executeQuery(sql);

            if (rs != null && rs.next()) {
                retVal = rs.getTimestamp(1);
            }

        } catch (Exception ex) {
            throw new NOAException("Failed to find last aggregation date", ex);
        } finally {

            // Close errors are swallowed so they cannot replace the exception from the query or
            // the returned date.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                ConnectionManager.releaseConnection(db, conn);
            }
        }

        return retVal;
    }

    /**
     * Actions that need to be performed before actual table validation
     *
     * @param con
     * @param source
     * @param destination
     */
    public void firstDataPreprocessing(java.sql.Connection con, String source, String destination) throws NOAException {
    }

    /**
     * Adds tasks to validator hash for the profiles of the db
     */
    public void addMissingTasks(Connection con, NOATasks tasks, DBElement db, Map customersAndDbs, Map aggregationsTable) throws NOAException {

        // Both the database element and the task container must be present, because every step
        // below dereferences them.
        if (db == null || tasks == null) {
            if (m_Logger.isDebugEnabled()) {
                m_Logger.debug("get null parmeters");
            }

            throw new NOAException("get null parmeters");
        }

        ProfElement prof_elem = null;

        Map noaTasksHash = tasks.getNoaTaskHash();

        if (noaTasksHash == null) {
            m_Logger.error(MessageRepository.getMessage("120552"));

            throw new NOAException(" noa tasks hash table wasnt initialized");
        }

        // For each profile, its offset is cached before the subclass hook runs. getEndOfPeriod can
        // then find the offset without another lookup. The loop index is passed along so the hook
        // can fetch the same profile from the list.
        for (int i = 0; i < db.getProfiles().size(); i++) {

            prof_elem = (ProfElement) db.getProfiles().get(i);
            m_profOffsetMap.put(new Integer(prof_elem.getProfId()) , new Integer(prof_elem.getOffset()));
            checkIsMissingAndAdd(prof_elem, tasks, noaTasksHash, db, i);

        }

	}

	/**
	 * Checks that noa task should be added. if so required add it in runtime
	 * @param prof_elem
	 * @param tasks
	 * @param noaTasksHash
	 * @param db
	 * @param i
	 * @throws NOAException
	 */
	abstract void checkIsMissingAndAdd(ProfElement prof_elem,
				NOATasks tasks, Map noaTasksHash, DBElement db, int i) throws NOAException;
	
	/**
	 * Checks that some non-reaggregation task is in validator hash
	 * @param tasks
	 * @param noaTasksHash
	 * @param prof_elem
	 * @param source
	 * @return true if yes, false - otherwise
	 */
	protected boolean isNoaTasksHashContains(NOATasks tasks, Map noaTasksHash,
			ProfElement prof_elem, String source) {
		// The key combines customer, profile id and source sample type. In addMissingTasks,
		// noaTasksHash is the same map that tasks.getNoaTaskHash() returns, so the lookup and the
		// get below read one map.
		String hashKey = tasks.buildHashKey(new Integer(prof_elem.getCustomer()), prof_elem.getProfId(), source);

		if (noaTasksHash.containsKey(hashKey)) {
            List tasksList = (List) tasks.getNoaTaskHash().get(hashKey);
            // Reaggregation tasks are skipped, so a profile that only has reaggregation tasks for
            // this source still counts as missing its regular task.
            for (int i = 0; i < tasksList.size(); i++) {
                NOATask task = (NOATask)tasksList.get(i);
                if (! task.getAggregationType().equalsIgnoreCase("reaggregation")) {
                	return true;
                }
            }
        }
		return false;
	}

	/**
     * Calaculates end of current period.
     *
     * @param task
     * @return
     */
    public Date getEndOfPeriod(NOATask task) {
        // An hourly period ends exactly 3,600,000 ms after its start.
        if (task.getGranularity() == NOAGranularity.HOUR) {
            return new Date(task.getStartOfPeriod().getTime() + 60 * 60 * 1000);
        } else {
            if (task.getGranularity() == NOAGranularity.DAY) {
                int profId = task.getProfileID();
                int profOffset = 0;

                // The offset comes from the cache when present. Otherwise it is looked up once and
                // stored for later calls.
                Object offset = m_profOffsetMap.get(new Integer (profId)); 

                if (offset != null) { 
                	profOffset = ((Integer) offset).intValue(); 
                }
                else { 
                	profOffset = NOAUtils.findLegacyOffsetForProfile(profId);
                	m_profOffsetMap.put(new Integer (profId), new Integer(profOffset));
                }

                Calendar profileCalendar = NOAUtils.createCalendarByProfileTimeZone(profId, profOffset);                
                
                // The day start is recomputed in the profile's time zone instead of trusting the
                // stored start. For example, a stored start of 01:00 local gives a day start of
                // 00:00 local, so the period ends at the next local midnight.
                long time = NOAUtils.getStartOfCalendar(profileCalendar, task.getStartOfPeriod(), NOAGranularity.DAY).getTime();
                
                if (m_Logger.isDebugEnabled() && time != task.getStartOfPeriod().getTime()) {
                	m_Logger.debug("Server offset from GMT has changed. Offset:" + profOffset + 
                			" Profile:" + profId);   
                }
                
                return new Date(time + 24 * 60 * 60 * 1000);
            } else {
                m_Logger.error(MessageRepository.getMessage("120444", new Object[]{"granularity ", task.getGranularity()}));
            }
        }
        // Any granularity other than hour or day gets a zero-length period whose end equals its
        // start, after the error above is logged.
        return new Date(task.getStartOfPeriod().getTime());
    }

	/**
     * Checks that the task's profile is active and its policy aggregates the task's granularity.
     *
     * @param task
     * @param db
     * @return
     * @throws NOAException
     */
    public boolean isValidTask(NOATask task, DBElement db, Map customersAndDbs, Map aggregationsTable) throws NOAException {
		        
	    boolean flag = false;
	    
	        // This stays true only when no listed profile matches the task's profile id.
	        boolean remove = true;
	         ProfElement prof_elem = null;
        
	        for (int j = 0; j < db.getProfiles().size(); j++) {

        prof_elem = (ProfElement) db.getProfiles().get(j);
            
            if (task.getProfileID() == prof_elem.getProfId()) {
            	remove = false;
            }
                        
            if (task.getProfileID() == prof_elem.getProfId())  {
            	// PERFORM_HOUR_DAY_AGGREGATION aggregates both hourly and daily data, while
            	// PERFORM_ONLY_HOUR_AGGREGATION aggregates hourly data only. In both cases the
            	// action must be RUNNING.
            	if (((prof_elem.getPolicyId() == NOAConstants.PERFORM_HOUR_DAY_AGGREGATION)|| ((prof_elem.getPolicyId() == NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION) && (task.getGranularity() ==  NOAGranularity.HOUR))) && (prof_elem.getAction() == ProfileTBP.ActionEnum.RUNNING)) {
                    flag = true;
            		break;
            	}
                	
            }
        }

	        // When the database lists profiles but none of them is the task's profile, that
	        // profile's cached offset is discarded. The task is then reported invalid because flag
	        // is still false.
	        if (prof_elem != null && remove) {
	        	m_profOffsetMap.remove(new Integer(task.getProfileID()));
		}
        
        return flag;
	}

	/**
     * Adds default task during validation
     *
     * @param sourceSample
     * @param tasks
     * @param prof_elem
     * @throws NOAException
     */
    public void addDefaultTask(String sourceSample, NOATasks tasks, ProfElement prof_elem) throws NOAException {

        // The task type is looked up by source. Its destination and granularity decide what the
        // new default task produces.
        LegacyTaskType task_type = LegacyTaskTypeList.getInstance().searchBySource(sourceSample);

        if (task_type != null) {

            addSpecificTask(sourceSample, task_type.getDest(), task_type.getGranularity(), tasks, prof_elem);

        } else {
            throw new NOAException("don't find the right task type");
        }

    }

    /**
     * Adds default task for correspoding tables
     *
     * @param sourceSample
     * @param destSample
     * @param granularity
     * @param tasks
     * @param prof_elem
     * @throws NOAException
     */
    private void addSpecificTask(String sourceSample, String destSample, NOAGranularity granularity, NOATasks tasks, ProfElement prof_elem) throws NOAException {

        // The task is created through the container, and the fields are filled in below. Nothing
        // in this method sets up a link back to the container.
        NOATask new_task = (NOATask) tasks.createNew();

        Calendar profileCalendar = NOAUtils.createCalendarByProfileTimeZone(prof_elem.getProfId(), prof_elem.getOffset());

        Date startAggregationDate = findLastAggregatedDate(prof_elem.getCustomer(), sourceSample, destSample, prof_elem.getProfId(), prof_elem.getDb());

        // When no data has been aggregated yet, the task starts now. When the last aggregated
        // timestamp is older than the configured maximum, the start is clamped to now minus that
        // many days. For example, with a 7-day limit and data 30 days old, the start becomes now
        // minus 604,800,000 ms.
        if (startAggregationDate == null) {
            startAggregationDate = new Date();
        } else if ((new Date().getTime() - startAggregationDate.getTime()) > (NOASettings.getMaxPastAggregationInDays() * 24 * 60 * 60 * 1000L)) {
            // The trailing 1000L makes the product a long. Thirty days is 2,592,000,000 ms, which
            // would overflow an int.
            startAggregationDate = new Date(new Date().getTime() - (NOASettings.getMaxPastAggregationInDays() * 24 * 60 * 60 * 1000L));
        }

        // The start is aligned to the period boundary of the granularity in the profile's own time
        // zone.
        Date startOfPeriod = NOAUtils.getStartOfCalendar(profileCalendar, startAggregationDate, granularity);
        Integer duration = new Integer(1);


        int offset = getTaskOffsetMinutes(destSample);

        // Duration and granularity are set before the task is passed to
        // getLateArrivalsOffsetMinutes, so that method sees a task that already carries them.
        new_task.setDuration(duration);
        new_task.setGranularity(granularity);

        // The next run is one granularity step after the start, shifted by the late-arrivals
        // offset and the destination's task offset.
        Date nextRun = NOAUtils.getNextRunByGranularity(profileCalendar, startOfPeriod, granularity, 1, getLateArrivalsOffsetMinutes(new_task), offset);

        // The task is filled as a regular aggregation, restricted on the profile_id column to a
        // range whose lower and upper bounds are both this profile's id.
        new_task.fillTask(new Integer(prof_elem.getCustomer()), sourceSample, destSample, "regular", new Integer(0), startOfPeriod, nextRun, granularity, duration, 0, "profile_id", new Double(prof_elem.getProfId()), new Double(prof_elem.getProfId()));

        if (m_Logger.isDebugEnabled()) {
            m_Logger.debug("Creating new default task: " + new_task);
        }

    }

    /**
     * Checks that there is no existing task for dedstination table, that source is currently in aggregation process
     *
     * @param tasks
     * @param task
     * @return
     * @throws NOAException
     */
    public boolean checkExistingOfOverlappingTasks(NOATasks tasks, NOATask task) throws NOAException {

        Date startPeriod = task.getStartOfPeriod();
        Date endPeriod = task.getEndOfPeriod();

        // Only reaggregation tasks are checked against other tasks with the same source,
        // destination, profile and period.
        if (task.getAggregationType().equalsIgnoreCase("reaggregation")) {
            if (tasks.findOverlappingTask(task.getTaskId(), task.getCustomerId(), task.getSourceSampleType(), task.getDestSampleType(), startPeriod, endPeriod, task.getProfileID())) {
                return true;
            }
        }

        String sourceSample = task.getSourceSampleType();

        // The source of this task is looked up as a destination, which finds the upstream task
        // type that fills it. If an upstream task overlaps this period, this task's input may
        // still be changing, so the overlap is reported.
        LegacyTaskType task_type = LegacyTaskTypeList.getInstance().searchByDest(sourceSample);

        if (task_type != null) {

            String dependOn = task_type.getSource();

            if (tasks.findOverlappingTask(task.getTaskId(), task.getCustomerId(), dependOn, sourceSample, startPeriod, endPeriod, task.getProfileID())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns dbContext for this task.
     *
     * @param task
     * @return
     */
    public DbContext getDBContext(NOATask task) {

        NOACash noaCash = NOACashingFactory.getNOACash();
        Integer profileID = new Integer(task.getProfileID());

        // The NOA cache is tried first. The fallback lookup below does not store what it finds
        // back into the cache.
        DbContext dbContext = (DbContext) noaCash.getProfilesToDbMap().get(profileID);

        // if dbContext wasnt found in the cashe, try to find dbcontext in tmc, for this profileID
        if (dbContext == null) {
            dbContext = NOAUtils.findLegacyDbContextForProfile(profileID);

            if (m_Logger.isDebugEnabled()) {
                m_Logger.debug("profile dbcontext wasnt found in noa Cash.  found in tmc - " +
                        "profileID :" + profileID + ",  dbContext :" + dbContext);
            }
        }

        // Callers get null when neither the cache nor the fallback lookup knows the profile, and
        // only an error is logged.
        if (dbContext == null) {
            m_Logger.error(MessageRepository.getMessage("120868", new Object[]{"profile ID", profileID}));
        }

        return dbContext;
    }


    public NOAGranularity getGranularityBySourceAndDestination(String source, String destination) {
        NOAGranularity granularity = null;
        // Granularity comes from the task type found by source alone. When no type matches, an
        // error is logged and null is returned.
        LegacyTaskType legacyTaskType = LegacyTaskTypeList.getInstance().searchBySource(source);
        if (legacyTaskType != null) {
            granularity = legacyTaskType.getGranularity();
        } else {
            m_Logger.error(MessageRepository.getMessage("120461", new Object[]{"source", source}));
        }

        return granularity;

    }

    /**
     * Finds the profiles that are not aggregated by NOA.
     * Return key is a profile Id; value is -1, or 13 for profiles
     * with policy 13.
     */
    public NOAMapResponse getNotAggregatedProfiles() 
    {
        Map result = new HashMap();
        long typesMask = 0;
        // The mask has bits 0 and 1 set, giving a value of 3, and selects which profile types
        // showSessions returns.
        typesMask = (1 << 1);
        typesMask = typesMask | (1 << 0);

        HashMap customersAndDBs = NOAUtils.findSupportedCustomersAndDbs();
        
        try
        {
            ProfilesTBP prof_impl = ProfilesFactory.create();
            TMCResponse allProfiles = prof_impl.showSessions(typesMask);

            Element doc = (Element)allProfiles.getRetVal();
            // When the first child is not a ROW element, exactly one sibling is skipped. The loop
            // then walks every following sibling as a row.
            Element row = (Element)doc.getFirstChild();
            if (! row.getTagName().equals("ROW")) {
            		row = (Element)row.getNextSibling();
            }
            
            while (row != null) {

                // A missing or non-numeric attribute, or a non-element sibling, throws. The catch
                // below turns that into an error response with status 1.
                Integer profileID = Integer.valueOf(row.getAttribute("SESSION_ID"));
                int customer = Integer.parseInt(row.getAttribute("SESSION_CUST_ID"));
                int policy = Integer.parseInt(row.getAttribute("SESSION_AGR_POLICY_ID"));
                int action = Integer.parseInt(row.getAttribute("SESSION_ACTION"));
                
                // Profiles of unsupported customers, inactive profiles, and profiles whose policy
                // is neither PERFORM_HOUR_DAY_AGGREGATION nor PERFORM_ONLY_HOUR_AGGREGATION map to
                // -1. PERFORM_ONLY_HOUR_AGGREGATION profiles map to that policy, and active
                // PERFORM_HOUR_DAY_AGGREGATION profiles are left out.
                if (! customersAndDBs.keySet().contains(new Integer(customer))) {
                    result.put(profileID, new Integer (-1));  
	                }else if(action != ProfileTBP.ActionEnum.RUNNING) {
	                        result.put(profileID, new Integer (-1));  
	                }else if(policy != NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION && policy != NOAConstants.PERFORM_HOUR_DAY_AGGREGATION) {
	                        result.put(profileID, new Integer (-1)); 
	                }else if(policy==NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION) {
	                        result.put(profileID, new Integer (NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION));
	                }
	                row = (Element) row.getNextSibling();
            }
        } catch (Exception e) {
        	m_Logger.error("failed to find NOT aggregated profiles", e);
          
        	return new NOAMapResponse(1, "failed to find NOT aggregated profiles" + e );
        }
        
        // Status 0 carries the map, which is empty when every listed profile is an active
        // hour-and-day profile of a supported customer.
        return new NOAMapResponse(0, result);
    }
    
    /**
     * This default hook does no work and always returns true.
     */
    public boolean validationPreprocessing(Map customersAndDB, DBElement db, NOATasks tasks)
    {
    	return true;
    }
}
