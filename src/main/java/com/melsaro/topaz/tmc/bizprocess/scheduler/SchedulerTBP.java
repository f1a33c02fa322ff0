/*
 * Declares the remote operations for reading and changing time periods, schedules and downtime
 * status. Every method can throw RemoteException, so callers must be ready for failures in the
 * remote call as well as in the data layer. Reads return a TMCResponse, changes report success as
 * a boolean, and insertion returns an int.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Time Periods Business Process Session Bean Interface.
 */
public interface SchedulerTBP extends TopazBizProcess
{
	/**
	 * The simplest lookup takes only profile, customer and a timestamp; the overloads below narrow
	 * it by group, entity, type or date range.
	 */
	public TMCResponse getTimePeriodsForEntity(int profileId, int customerId, long timestamp) throws RemoteException;
	
	/**
	 * The start and end dates bound the query, and the time period type selects which kind of
	 * periods are returned.
	 */
	public TMCResponse getTimePeriodsForEntity(int profileId, int customerId, int groupId, int entityId,
			int entityType, int timePeriodType, long timestamp, Date startDate, Date endDate) throws RemoteException, SlmRsNoRecordException;

	public TMCResponse getTimePeriodsForEntity(int profileId, int customerId, int entityId, int entityType, long lastUpdate) throws RemoteException, SlmRsNoRecordException;

	public TMCResponse getTimePeriod (int timePeriodId, long timestamp) throws RemoteException;

	public TMCResponse getTimePeriod(int customerId, int groupId, int timePeriodType, long lastUpdate) throws RemoteException;
	
	/**
	 * The oldTimePeriods list is passed as an untyped List, so callers must know which element
	 * type the implementation expects.
	 */
	public boolean deleteOldTimePeriods(List oldTimePeriods) throws RemoteException, SQLException, SlmRsNoRecordException;

	/**
	 * Also declares a plain Exception, so a caller must catch Exception in addition to the
	 * specific types.
	 */
	public boolean upgradeOldTimePeriods(List oldTimePeriods, int defaultProfileId) throws RemoteException, SQLException,
	        SlmRsNoRecordException, Exception;

	public int insertTimePeriod (TimePeriodRs timePeriod, long timestamp) throws RemoteException, SQLException, SlmRsNoRecordException;

	/**
	 * The two lists carry the profile mappings added to and removed from the time period in this
	 * update.
	 */
	public boolean updateTimePeriod(TimePeriodRs timePeriod, ArrayList mappedTimePeriodProfilesAdded,
									ArrayList mappedTimePeriodProfilesRemoved, long timestamp) throws RemoteException;

	public boolean deleteTimePeriod(int timePeriodId) throws RemoteException, SQLException;

	public boolean updateSchedule(TimePeriodRs timePeriod, long timestamp) throws SQLException, SlmRsNoRecordException, RemoteException;

	public boolean deleteSchedule(int timePeriodId) throws RemoteException;

    /**
     * Returns a DowntimeStatus from this package for one profile and entity.
     */
    public com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus getDowntimeStatus(int profileId, int entityId)
    	throws java.rmi.RemoteException;
    
	/**
	 * Takes an array of entity ids so many entities can be queried in one remote call.
	 */
	public TMCResponse getTimePeriodsForMultiplesEntities(int profileId, int customerId, int[] entityIds, int entityType, int timePeriodType, long timestamp, Date startDate, Date endDate) throws RemoteException, SlmRsNoRecordException;
	
	public TMCResponse getAllPeriods(int profileId, int entityType, int entityId, int timePeriodType, long timestamp, Date startDate, Date endDate) throws RemoteException, SlmRsNoRecordException;
	
}
