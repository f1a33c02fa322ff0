/*
 * Upgrades one customer's BPM profile schedules when moving from a version below 5 to 5 or above,
 * by rebuilding EXT_GROUP_SCHEDULES rows from each group's G_SCHEDULE column. The constructor
 * decides whether the version range applies, and isUpdateRequired then consults a per-customer
 * boolean property so that a customer already flagged is skipped. performUpgrade looks up the
 * customer's profile sessions in the management database, groups them by profile database, and
 * rewrites each group through _updateProfilesPerDB. The customer is flagged as upgraded only when
 * every database succeeds, and m_report holds the latest outcome for getUpgradeReport.
 */
package com.melsaro.topaz.bpm.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.datastore.dbscheme.AgentDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 *	Recreates the EXT_GROUP_SCHEDULES table for the given customer from all the profile
 *	mappings to run the EXT_GROUP_SCHEDULES upgrader
 */
public class ExtGroupSchedulesUpgrader implements Upgrader
{
	/**
	 *	Privates
	 */
	private TopazVersion	m_from_version  = null;
	private TopazVersion	m_to_version	= null;
	private int				m_customer_id	= 0;

	/**
	 * Fixed at construction; true only for a from version below 5 and a to version of 5 or more,
	 * e.g. 4 to 5 or 4 to 6, but not 5 to 6 or 3 to 4.
	 */
	private boolean			m_need_upgrade  = false;
	/**
	 * Overwritten by isUpdateRequired and performUpgrade; this initial text is what
	 * getUpgradeReport returns if neither has run.
	 */
	private String	    	m_report		= new String( "Upgrade of BPM profile schedule definition not performed yet" );
    
	private static transient Log m_log = LogFactory.getEasyLog(ExtGroupSchedulesUpgrader.class);
    
    /**
     * Name of the customer boolean property that marks the upgrade as done; isUpdateRequired reads
     * it and performUpgrade sets it to true after all databases succeed.
     */
    private static final String UPGRADED_EXT_GROUP_SCHEDULES_5_0 = "UPGRADED_EXT_GROUP_SCHEDULES_5_0";
    
	/**
	 *	C'to
	 */
	public ExtGroupSchedulesUpgrader( TopazVersion from_version, TopazVersion to_version, int customer_id )
	{
		super();
		m_from_version = from_version;
		m_to_version = to_version;
		m_customer_id = customer_id;
		
		// Same version test as the factory applies, so an upgrader built outside the factory still
		// does nothing for a range that does not cross version 5.
		if (m_from_version.getVersionNumber() < 5 &&
				m_to_version.getVersionNumber() >= 5)
		{
			m_need_upgrade = true;
		}
	}

	/**
	 * Returns true unless the range does not cross version 5 or the customer already carries the
	 * done flag; a failed lookup counts as required, so errors lean toward running the upgrade
	 * again.
	 */
	public boolean isUpdateRequired()
	{
        boolean is_update_required = false;
        
		if (!m_need_upgrade)
		{
			m_report = new String( "Upgrade is not required" );
		}
        else
        {
            is_update_required = true;
            
            CustomersTBP customers = null;
            try
            {
                customers = CustomersFactory.create();
                // The default of false means a customer whose property was never set is treated as
                // not yet upgraded.
                is_update_required =
                    !customers.getCustomerBooleanProperty( m_customer_id, UPGRADED_EXT_GROUP_SCHEDULES_5_0, false );
                if (!is_update_required)
                {
                    m_report = new String ("Upgrade is not required for customer id=" + m_customer_id);
                }
            }
            catch (Exception e)
            {
                is_update_required = true;
                
                m_report =
                    new String ("Failed to check if upgrade is required for customer id=" + m_customer_id +
                                " therefore assuming that upgrade is required");
                m_log.error( "EXT_GROUP_SCHEDULES upgrader: failed to check if update is required for customer id=" +
                             m_customer_id + " therefore assuming that update is required: " + e.toString() );
            }
            finally
            {
                // The CustomersTBP is removed whether or not the lookup threw; a failed remove is
                // only logged and does not change the result.
                if (customers != null)
                {
                    try {customers.remove();}
                    catch (RemoteException re)
                    {
                        m_log.warn( "EXT_GROUP_SCHEDULES upgrader: failed to remove CustomersTBP " +
                                    "while checking if update is required for customer id=" + m_customer_id + ": " + re.toString() );
                    }
                }
            }
        }
        
		return is_update_required;
	}

	/**
	 * Per-database failures are collected in m_report and logged without throwing; only a failure
	 * outside that loop, such as the session lookup, raises UpgradeFailureException.
	 */
	public void performUpgrade() throws UpgradeFailureException
	{
		if (!m_need_upgrade)
		{
			m_report = new String( "Upgrade is not required" );
			m_log.info( "EXT_GROUP_SCHEDULES upgrader: no upgrade performed for customer id=" + m_customer_id + 
						": EXT_GROUP_SCHEDULES doesn't need to be upgraded " +
						"(from version: " + m_from_version.toString() + ", to version: " + m_to_version.toString() + ")" );
		}
		else
		{
			try
			{
                boolean is_errors = false;
                
                // A customer with no sessions yields an empty map, which skips the loop and goes
                // straight to flagging the customer as upgraded.
                HashMap customer_profiles = null;
                
                // get customer's profiles for update
                customer_profiles =  _getCustomerProfilesByDB();
                
                // upgrading customer profiles in all the databases found (possibly more then one - one db per profile!)
                if (customer_profiles != null && !customer_profiles.isEmpty())
                {
                    // Starts empty so the first failure can tell that no header has been written
                    // yet; on success this text is replaced below.
                    m_report = new String(); // going to add some error messages if upgrades fail
                    
                    String full_db_name = null;
                    HashSet prof_ids = null;
                    
                    Iterator iter = customer_profiles.keySet().iterator();
                    while (iter.hasNext())
                    {
                        full_db_name = (String)iter.next();
                        if (full_db_name != null)
                        {
                            prof_ids = (HashSet)customer_profiles.get( full_db_name );
                            if (prof_ids != null && !prof_ids.isEmpty())
                            {
                                try
                                {
                                    // A failure in one database does not stop the remaining
                                    // databases from being upgraded.
                                    _updateProfilesPerDB( prof_ids );
                                    m_log.info( "EXT_GROUP_SCHEDULES upgrader: finished upgrading db: " + full_db_name + 
                                                " for customer id=" + m_customer_id );
                                }
                                catch (Exception e)
                                {
                                    is_errors = true;
                                    // The report becomes the header text followed by one '; failed
                                    // to perform upgrade of db: ...' entry per failing database.
                                    if (m_report.length() == 0)
                                    {
                                        m_report = new String( "Erorrs while upgrading customer id=" + m_customer_id + ": " );
                                    }
                                    m_report += ("; failed to perform upgrade of db: " + full_db_name);
                                    
                                    m_log.error( "EXT_GROUP_SCHEDULES upgrader: failed to perform upgrade of db: " + full_db_name + 
                                                 " for customer id=" + m_customer_id + ": " + e.toString() );
                                }
                                
                            }
                        }
                    }
                }
                
                // Leaving the flag unset keeps isUpdateRequired returning true, so a later run
                // repeats every database; each database's rows are deleted before being rebuilt,
                // so the rerun replaces them.
                if (is_errors)
                {
                    // on errors, return without flagging this customer as upgraded
                    return;
                }
                
				CustomersTBP customers = null;
                try
				{
					customers = CustomersFactory.create();
					// Setting the flag is what makes isUpdateRequired return false for this
					// customer on later runs.
					customers.setCustomerBooleanProperty( m_customer_id, UPGRADED_EXT_GROUP_SCHEDULES_5_0, true );

					m_report = new String("Upgrade for customer id=" + m_customer_id + " finished successfully");
				}
				catch (Exception e)
				{
					// A failure here leaves the data upgraded but unflagged and does not throw, so
					// the next run redoes the work.
					m_report = new String("Failed to mark that upgrade for customer id=" + m_customer_id + " has finished successfully");
					m_log.error("EXT_GROUP_SCHEDULES upgrader: failed to mark that the update for customer id=" + m_customer_id + 
								" has finished: " + e.toString());
				}
				finally
				{
					if (customers != null)
					{
						try
						{ 
							customers.remove(); 
						}
						catch (RemoteException re)
						{
							m_log.warn("EXT_GROUP_SCHEDULES upgrader: failed to remove CustomersTBP " +
										"while marking that the update for customer id=" + m_customer_id + " has finished: " + re.toString());
						}
					}
				}
			}
			catch (Exception e)
			{
				m_report = new String( "Failed to perform upgrade for customer id=" + m_customer_id );
	
				String err_msg = new String( "EXT_GROUP_SCHEDULES upgrader: failed to perform upgrade for customer id=" +
											 m_customer_id + ": " + e.toString() );
				m_log.error( err_msg );
	
				// The exception carries the full logged message, while m_report keeps the shorter
				// text.
				throw new UpgradeFailureException( err_msg );
			}
		}
	}


	public String getUpgradeReport()
	{
		return m_report;
	}

	public String getDescription()
	{
		return new String( "Upgrade BPM profile schedule definition to enable Mercury Application Management 5.0 new scheduling features" );
	}

	public String getTitle()
	{
		return new String( "BPM Schedules Upgrade" );
	}

	/**
	 * Returns false, so the upgrade is reported as optional.
	 */
	public boolean isManadatory()
	{
		return false;
	}

	/**
	 * Returns an empty string; this upgrader gives no package title.
	 */
	public String getPackageTitle()
	{
		return new String();
	}
	
	/**
	 * Maps each profile database, keyed as 'db name on server', to the set of Integer session ids
	 * stored in it, read from the management database's SESSIONS rows for m_customer_id. Example:
	 * sessions 11 and 12 in PROF1 on SRV and session 13 in PROF2 on SRV give {'PROF1 on SRV' ->
	 * {11, 12}, 'PROF2 on SRV' -> {13}}.
	 */
	private HashMap _getCustomerProfilesByDB() throws SQLException
	{
		HashMap customer_profiles = new HashMap(); // <String -- db name, HashSet[Integer] -- profiles>

		DbContext  mng_context = null;
		SelectQuery  selectQ = null;
		QueryExecutor exec	= null;
		
		try
		{
			mng_context = TMCUtil.getManagementDbContext();
			
			selectQ = DatabaseQueryFactory.createSelect();
			selectQ.addTable(AgentDBScheme.MngObj.SESSIONS);
			selectQ.addField(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_ID );
			selectQ.addField(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME );
			selectQ.addField(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER );
			// Condition.EQ limits the rows to this customer's sessions.
			selectQ.addCondition( AgentDBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID,
                                  Condition.EQ,
                                  m_customer_id );
			exec = QueryExecutorFactory.create( mng_context, selectQ );
			ResultSet rs = exec.executeAndGetResultSet();
            
			while (rs.next())
			{
                String db_name = rs.getString( "SESSION_DB_NAME" );
                String db_server = rs.getString( "SESSION_DB_SERVER" );
                
                // The server is part of the key, so databases with the same name on different
                // servers stay in separate groups.
                String full_db_name = new String( db_name + " on " + db_server );
                
                Integer prof_id = new Integer( rs.getInt( "SESSION_ID" ) );
                
                // The set for a key is created the first time that key is seen, so every stored
                // set holds at least one id; being a HashSet, it also drops duplicate session ids.
                HashSet prof_ids = (HashSet)customer_profiles.get( full_db_name );
                if (prof_ids == null)
                {
                    prof_ids = new HashSet();
                    customer_profiles.put( full_db_name, prof_ids );
                }
                
                prof_ids.add( prof_id );
            }
            
            // An empty result is logged and returned rather than treated as an error; otherwise
            // the map's contents are only written to the log here.
            if (customer_profiles.isEmpty())
            {
                m_log.info( "EXT_GROUP_SCHEDULES upgrader: found no profiles to upgrade for customer id=" + m_customer_id );
            }
            else
            {
                String log_msg = new String( "EXT_GROUP_SCHEDULES upgrader: upgrading the following profiles for customer id=" + m_customer_id + 
                                             ": " );
                Iterator c_iter = customer_profiles.keySet().iterator();
                Iterator p_iter = null;
                String full_db_name = null;
                HashSet prof_ids = null;
                Integer pid = null;
                
                // prepare log message
                while (c_iter.hasNext())
                {
                    full_db_name = (String)c_iter.next();
                    prof_ids = (HashSet)customer_profiles.get( full_db_name );
                    if (prof_ids == null || prof_ids.isEmpty())
                    {
                        customer_profiles.remove( full_db_name );
                    }
                    else
                    {
                        log_msg += "[profiles: ";
                        p_iter = prof_ids.iterator();
                        while (p_iter.hasNext())
                        {
                            pid = (Integer)p_iter.next();
                            log_msg += (pid.intValue() + " ");
                        }
                        log_msg += ("db: " + full_db_name + "] ");
                    }
                }
                
                m_log.info( log_msg );
            }
		}
		finally
		{
			// The executor and query are recycled even when the query or reading its results
			// throws.
			DSUtil.recycle(exec);
			DSUtil.recycle(selectQ);

			exec = null;
			selectQ = null;
		}

        return customer_profiles;
	}
	
	/**
	 * Rebuilds EXT_GROUP_SCHEDULES for one database: it deletes the existing rows of the given
	 * sessions, then inserts one row per group whose schedule parses, with the inserts done on a
	 * single transaction connection. All ids in prof_ids must live in the same database, as the
	 * caller's grouping ensures, because the connection is chosen from just one of them.
	 */
	private void _updateProfilesPerDB( HashSet prof_ids ) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException
	{
		DbContext     dbCtx	= null;
		DeleteQuery	  deleteQ = null;
		SelectQuery   selectQ = null;
		InsertQuery	  insertQ = null;
		QueryExecutor deleteExec	  = null;
		QueryExecutor selectExec	  = null;
		QueryExecutor insertExec	  = null;
		Connection	  txConnection	  = null;
		boolean		  rollbackOnError = false;

		try
		{
            if (prof_ids != null && !prof_ids.isEmpty())
            {
                // get db context
                Iterator iter = prof_ids.iterator();
                if (iter.hasNext())
                {
                    Integer prof_id = (Integer)iter.next();
                    // Every id in the set resolves to the same database, so the first one the
                    // iterator returns is enough.
                    dbCtx = DbContextHelper.getDbContext( prof_id );

                    // reset current content of EXT_GROUP_SCHEDULES table
                    deleteQ = DatabaseQueryFactory.createDelete();
                    deleteQ.setTable( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES );
                    // Clearing the existing rows for these sessions first means a repeated run
                    // replaces rows instead of adding duplicates.
                    deleteQ.addCondition( new In(AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID,
                                                 prof_ids) );
                    deleteExec = QueryExecutorFactory.create( dbCtx, deleteQ );
                    deleteExec.execute();
                

                    // prepare for reading groups schedule information
                    selectQ = DatabaseQueryFactory.createSelect();
                    selectQ.addTable( AgentDBScheme.ProfObj.GROUPS );
                    selectQ.addField( "G_ID" );
                    selectQ.addField( AgentDBScheme.ProfObj.GROUPS_cols.SESSION_ID );
                    selectQ.addField( AgentDBScheme.ProfObj.GROUPS_cols.G_SCHEDULE );
                    // Groups are read for all sessions in the set at once; each row supplies the
                    // session, group and raw schedule text copied below.
                    selectQ.addCondition( new In("SESSION_ID",
                                                 prof_ids) );
                    selectExec = QueryExecutorFactory.create( dbCtx, selectQ );
                    
                    ResultSet rs = selectExec.executeAndGetResultSet();
                    
                    // prepare for writing groups schedule information
                    rollbackOnError = true;
                    
                    // Inserts go through this transaction connection; rollbackOnError was set just
                    // before, so a failure from here on rolls back the inserted rows.
                    txConnection = DSUtil.getConnectionTransaction( dbCtx );
                    insertExec = QueryExecutorFactory.create( dbCtx, txConnection );
                    
                    // write groups schedule data
                    String guID = null;
                    int sessionID = 0;
                    int groupID = 0;
                    String schedule = null;
                    int offset_sec = -1;
                    boolean isScheduleValid = false;
                    Sched validationSchedule = null;
                    
                    // The select's result set stays open while the inserts run on the separate
                    // transaction connection.
                    while (rs.next())
                    {
                        // Each inserted row gets a new java.rmi.server.UID string as its GUID,
                        // which is unique on the host that generated it.
                        guID = new UID().toString();
                        sessionID = rs.getInt( "SESSION_ID" );
                        groupID = rs.getInt( "G_ID" );
                        schedule = rs.getString( "G_SCHEDULE" );
                        
                        // Every migrated schedule starts with an offset of -1, meaning no start
                        // offset.
                        offset_sec = -1; // no start offset
                        
                        try
                        {
                            // checking if schedule is valid; invalid schedules are not copied
                            isScheduleValid = false; // set prior to validation
                            // The Sched object is built only to test parsing and is not used
                            // afterwards; a null, empty or unparseable schedule throws, is logged
                            // with its profile and group ids, and that group gets no row without
                            // failing the database.
                            validationSchedule = new Sched( schedule );
                            isScheduleValid = true;
                        }
                        catch (Exception e)
                        {
                            String err = "Failed to upgrade schedule for profile id=" + sessionID +
                                         " group id=" + groupID +
                                         " for customer id=" + m_customer_id + ": ";
                            if (schedule != null && schedule.length() > 0)
                            {
                                err += ("invalid schedule '" + schedule + "': ");
                            }
                            else
                            {
                                err += "empty schedule: ";
                            }
                            m_log.error( err  + e.toString());
                        }
                        
                        if (isScheduleValid)
                        {
                            // copying data from SCHEDULE field to EXT_GROUP_SCHEDULES table of prof db
                            insertQ = DatabaseQueryFactory.createInsert();
                            insertQ.setTable( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES );
                            insertQ.addFieldValue( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GUID,
                                                   guID );		
                            insertQ.addFieldValue( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID,
                                                   sessionID );
                            insertQ.addFieldValue( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID,
                                                   groupID );
                            insertQ.addFieldValue( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE,
                                                   schedule );
                            insertQ.addFieldValue( AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC,
                                                   offset_sec );
                            // One executor is reused for every insert by swapping in the new
                            // query.
                            insertExec.setQuery( insertQ );
                            insertExec.execute();
                            
                            insertQ = null;
                        }
                    }
                }
                
                // Cleared before the commit so the finally block does not roll back work that is
                // being committed.
                rollbackOnError = false;
                
                // commit transaction
                txConnection.commit();
            }
		}
		finally
		{
			// The flag is still set here only when an exception left the insert phase early; a
			// rollback failure is logged, and the original exception still propagates.
			if( rollbackOnError == true && txConnection != null )
			{
				try
				{
					txConnection.rollback();
					// Whether or not the rollback succeeds, the connection is released below.
				}
				catch( SQLException rollbackExp )
				{
					m_log.error("Failed to rollback: " + rollbackExp.toString() );
				}
			}
			
			// Executors are recycled on every path, including success.
			DSUtil.recycle(deleteExec);
			DSUtil.recycle(selectExec);
			DSUtil.recycle(insertExec);

			deleteExec = null;
			selectExec = null;
			insertExec = null;
			
			deleteQ		 = null;
			selectQ		 = null;
			insertQ		 = null;
			
			// The transaction connection is returned through its own db context whether the method
			// committed or rolled back.
			if( txConnection != null && dbCtx != null )
			{
				DSUtil.releaseTransactionConnection( dbCtx, txConnection );
				txConnection = null;
			}
		}
	}
}
