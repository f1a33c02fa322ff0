/*
 * Removes every row belonging to one profile from the management database and from that profile's
 * own database, one table at a time. Each public call opens a transactional connection to each
 * database and fills tableVec with table cleaners in a fixed order, using an init helper that
 * reads the shared connection fields. It then runs and commits each cleaner in turn and releases
 * both connections. delete first runs a full clean that drops report data, and only if that
 * succeeds does it remove the profile's remaining management rows and the profile database's
 * system table. Any exception rolls back both connections and comes back as a failure response
 * rather than being thrown.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *          This class cleans a profile data from all the tables in management
 *          Db and profile Db no matter what is the profile type.
 */
public class DbCleaner
{
	/**
	 * Cleaners in the order they run; each public call replaces it with a new vector, so the order
	 * in which the init helpers add entries is the order the tables are cleared.
	 */
	private Vector tableVec = null;
	/**
	 * Transactional connections shared by the public methods, the init helpers and _cleanNoCommit;
	 * every call overwrites them, so one instance must not run two calls at once.
	 */
	private Connection _managConn = null, _profileConn = null;
	/**
	 * Contexts the connections came from; they are handed to each cleaner and back to DSUtil when
	 * the matching connection is released.
	 */
	private DbContext _mngCtx = null, _profileCtx = null;
	
	/**
	 * The class object is looked up by name on first use and cached in the static dbCleanerClass
	 * field for later instances.
	 */
	private Category _category =
		Log4jCategoryFactory.getInstance(dbCleanerClass == null ? (dbCleanerClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profiles.helpers.DbCleaner")) : dbCleanerClass);
	
	/**
	 * Fully removes a profile. It returns the failure from clean unchanged if that step fails, a
	 * failure wrapping the exception from the second pass if that pass fails, or a response
	 * holding 0 on success.
	 */
	public TMCLongResponse delete(int profileId)
	{
		// Passing false clears report tables as well; the delete-only tables below are not touched
		// unless this pass fully succeeds.
		TMCLongResponse ret = clean(profileId,false);
		if(ret.isFailure())
		{
			_category.error("failed to clean profile information. aborting");
			return ret;
		}
		
		try
		{
				
			// New connections are taken here because clean released the ones it used in its
			// finally block.
			_mngCtx = TMCUtil.getManagementDbContext(_category);
			_managConn = DSUtil.getConnectionTransaction(_mngCtx);
			_profileCtx = DbContextHelper.getDbContext(profileId);
			_profileConn = DSUtil.getConnectionTransaction(_profileCtx);
			// Rebuilt rather than reused, since clean left its own cleaner list in this field.
			tableVec = new Vector();
			// Must follow the connection setup above, because the helper hands the current field
			// values to every cleaner.
			_initDelete();
			Enumeration enumeration = tableVec.elements();
			ProfileTableCleaner cleaner;
			while(enumeration.hasMoreElements())
			{
				cleaner = (ProfileTableCleaner)enumeration.nextElement();
				cleaner.clearTable(profileId);
				_category.debug("trying to commit transaction.");
				// Each table is committed on its own, so if a later table fails the earlier ones
				// stay cleared and only the uncommitted work is rolled back.
				cleaner.commit();				
			}
						
		}
		catch(Exception ex)
		{
			_category.error("While clearing profile table an execption ocurred",ex);
			// Rolls back whatever the failing cleaner left open on either connection before the
			// finally block releases them.
			_cleanNoCommit();
			return new TMCLongResponse(ex,"Failed to clear profile data from one of the tables");
		}
		finally
		{
			// Releases each connection whose field is set, the profile one before the management
			// one.
			if(_profileConn!=null)	
				DSUtil.releaseTransactionConnection(_profileCtx, _profileConn);
			if(_managConn!=null)	
				DSUtil.releaseTransactionConnection(_mngCtx, _managConn);
		}
		_category.debug("All transactions were comitted, returning success");
		return new TMCLongResponse(0L);
	}

	/**
	 * Clears the profile's data from the tables chosen by _initClean, keeping report data when
	 * leaveReports is true. It uses the same connection setup, commit-per-table and rollback
	 * handling as delete, and returns a response holding 0 on success.
	 */
	public TMCLongResponse clean(int profileId,boolean leaveReports)
	{
		try
		{
				
			_mngCtx = TMCUtil.getManagementDbContext(_category);
			_managConn = DSUtil.getConnectionTransaction(_mngCtx);
			_profileCtx = DbContextHelper.getDbContext(profileId);
			_profileConn = DSUtil.getConnectionTransaction(_profileCtx);
			tableVec = new Vector();
			_initClean(leaveReports);
			Enumeration enumeration = tableVec.elements();
			ProfileTableCleaner cleaner;
			while(enumeration.hasMoreElements())
			{
				cleaner = (ProfileTableCleaner)enumeration.nextElement();
				cleaner.clearTable(profileId);
				_category.debug("trying to commit transaction.");
				cleaner.commit();				
			}
			
		}
		catch(Exception ex)
		{
			_category.error("While clearing profile table an execption ocurred",ex);
			_cleanNoCommit();
			return new TMCLongResponse(ex,"Failed to clear profile data from one of the tables");
		}
		finally
		{
			if(_profileConn!=null)	
				DSUtil.releaseTransactionConnection(_profileCtx, _profileConn);
			if(_managConn!=null)	
				DSUtil.releaseTransactionConnection(_mngCtx, _managConn);
		}
		_category.debug("All transactions were comitted, returning success");
		return new TMCLongResponse(0L);
	}

	/**
	 * Builds the cleaner list used by delete: five management tables keyed by session or profile
	 * id, then the system table of the profile database last.
	 */
	private void _initDelete()
	{// first clean management tables 
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,_mngCtx,_managConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID,_mngCtx,_managConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,_mngCtx,_managConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,_mngCtx,_managConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID,_mngCtx,_managConn));
		//then clean the system table in the profile db
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID,_profileCtx,_profileConn));
	    
	}
	/**
	 * 
	 * @param leaveReports - if true reports data will not be deleted if not then it will.
	 */
	private void _initClean(boolean leaveReports)
	{// first clean management tables 
		// Cleaners created with three arguments are not given leaveReports; only the four-argument
		// ones later in the list receive it.
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,_mngCtx,_managConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID,_mngCtx,_managConn));
        
        tableVec.add(new ProfileTableCleaner(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID,_mngCtx,_managConn));
        
        // From here on the cleaners work on the profile database connection.
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,_profileCtx,_profileConn));
		    
	
		//clear tables without reports data
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.RUNNINGOBJECTEVENTSHISTORY_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID,_profileCtx,_profileConn));
		// Adds the NMMT probe table, which lives in the management database, with its filter table
		// attached as a satellite.
		_setNmmtTables(tableVec);
		//End Profile tables without report data ! 
        if(TMCUtil.getTopazInstallFlavor() == 1)
        {
            // Alarm tables are added only when the install flavor is 1; otherwise they are left
            // untouched.
            _setAlarmsTables(tableVec, leaveReports);
        }
        _setAimTables(tableVec, leaveReports);
        _setEventMeter(tableVec, leaveReports);
        // The main event meter cleaner goes after the other event meter tables added by
        // _setEventMeter, and carries its EM_ADD_INFO satellite.
        tableVec.add(_getEventMeterCleaner(leaveReports));
		//now clean tables that DO contain reports data
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.LOCATIONS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
		// Report-bearing tables close the list, each constructed with the leaveReports flag.
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));		
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));		
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_SESSION_ID,_profileCtx,_profileConn,leaveReports));			
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
	}
    /**
     * Builds the EVENT_METER cleaner with an EM_ADD_INFO cleaner attached to it rather than added
     * to tableVec, so that satellite is reached only through the parent object and never as its
     * own list entry.
     */
    private ProfileTableCleaner _getEventMeterCleaner(boolean leaveReports)
    {
        ProfileTableCleaner eventMeter = new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports);             
        // Built from the parent cleaner and three column constants: the EM_ADD_INFO id column, the
        // EVENT_METER id column, and the EM_ADD_INFO id column again.
        SatelliteTableCleaner   emAddInfo =  new SatelliteTableCleaner(eventMeter,
                                                                       DBScheme.ProfObj.EM_ADD_INFO_cols.EAI_ID,
                                                                       DBScheme.ProfObj.EVENT_METER_cols.EM_ID,
                                                                       DBScheme.ProfObj.EM_ADD_INFO_cols.EAI_ID);
        eventMeter.addSatelliteTableCleaner(emAddInfo);
        return eventMeter;
    }

    /**
     * Adds a single list entry for SESSION_NMMT_PROBES in the management database, with the
     * NMMT_PROBE_FILTERS cleaner attached as its satellite; the vector passed in is the tableVec
     * field.
     */
    private void _setNmmtTables(Vector tableVec)
    {
        ProfileTableCleaner sessionNmmtProbes = new ProfileTableCleaner(DBScheme.MngObj.SESSION_NMMT_PROBES_cols.SESSION_ID,_mngCtx,_managConn);
        SatelliteTableCleaner nmmtProbeFilters = new SatelliteTableCleaner(sessionNmmtProbes,
                                                                DBScheme.MngObj.NMMT_PROBE_FILTERS_cols.NPF_PROBE_ID,
                                                                DBScheme.MngObj.SESSION_NMMT_PROBES_cols.SNP_PROBE_ID,
                                                                DBScheme.MngObj.NMMT_PROBE_FILTERS_cols.NPF_PROBE_ID);
        sessionNmmtProbes.addSatelliteTableCleaner(nmmtProbeFilters);
        tableVec.add(sessionNmmtProbes);
	}
	/**
	 * Adds the alarm definition and action tables without the flag, then ALARMS and
	 * NOTIFICATORSTATUS with leaveReports, in that order.
	 */
	private void _setAlarmsTables(Vector tableVec,boolean leaveReports)
	{
		// clean tables that are not reports related
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALERT_ACTION_PROP_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALARMDEF_ACTION_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALERT_ACTIONS_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALARMRECIPIENTS_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALARMSDEF_PROP_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID,_profileCtx,_profileConn));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.ALARMS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
		tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
	}

	/**
	 * Adds the SM tables in a fixed order, all with leaveReports except the last one.
	 */
	private void _setAimTables(Vector tableVec,boolean leaveReports)
	{	
    // order is important.
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_TARGET_TARGETSUBTYPE_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_TARGET_PROP_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_MONITOR_PROP_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports)); 
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));  
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));        
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));    
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_LOG_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));    
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));


        // Created without leaveReports, unlike every other table in this helper.
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID,_profileCtx,_profileConn));        
	}

    /**
     * Adds the hourly, daily, bucket, storage, late-arrival and error event meter tables, all with
     * leaveReports; the main EVENT_METER table is added separately afterwards by _initClean.
     */
    private void _setEventMeter(Vector tableVec,boolean leaveReports)
    {
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_HOUR_cols.EMH_SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_DAY_cols.EMD_SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.DATA_STORAGE_LOG_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.DATA_STORAGE_cols.DS_SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_BUCKETS_cols.EMB_SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.AGR_LATE_ARRIVAL_KEYS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_ERRS_DAY_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_ERRS_HOUR_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
        tableVec.add(new ProfileTableCleaner(DBScheme.ProfObj.EVENT_METER_ERRS_cols.SESSION_ID,_profileCtx,_profileConn,leaveReports));
    }
    
    
	/**
	 * Rolls back the open transaction on each connection that is set, the profile one first;
	 * errors are logged and not rethrown, so the caller can still return its failure response.
	 */
	private void _cleanNoCommit()
	{
		try
		{	
			if(_profileConn!=null)
			{
				_profileConn.rollback();
				_category.debug("Last transaction (in Profile DB) was rolledBack");
			}
		}
		catch(Exception ex)
		{
			_category.error("Last transaction (in Profile DB) COULDN'T BE rolledBack");
		}
		// A separate try block, so a failed profile rollback does not skip the management
		// rollback.
		try
		{
			if(_managConn!=null)
			{
				_managConn.rollback();
				_category.debug("Last transaction (in management DB) was rolledBack");
			}
		}
		catch(Exception ex)
		{
			_category.error("Last transaction (in management DB) COULDN'T BE rolledBack");
		}	
	}
    /**
     * Cached class object used to build the logger category; it stays null until the first
     * DbCleaner instance is created.
     */
    static Class dbCleanerClass;

    /**
     * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError
     * carrying the same message, so callers need not handle a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
