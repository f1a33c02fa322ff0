package com.melsaro.topaz.noa.upgrade;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;
import com.melsaro.topaz.noa.utils.ProfElement;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.IllegalTopazVersionException;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * NOA upgrade class. Moves the customer's legacy aggregation sessions to the
 * offline aggregator and removes NOA tasks older than version 6.0.0.0.
 */
public class NOAUpgrader implements Upgrader 
{
	/**
	 * Shared by all instances; each constructor call replaces it with a fresh logger for this
	 * class.
	 */
	private static Log m_logger;
	TopazVersion m_versionFrom;
	TopazVersion m_versionTo;
	int m_customer;
	static String rsc_upgradeSucceed = null;
	static String rsc_upgradeFailed = null;
	private static final int OLD_VER_NOT_PERFORM_AGGREGATION 			= 1 ;
	private static final int OLD_VER_PERFORM_HOUR_DAY_AGGREGATION		= 2 ;
	private static final int OLD_VER_PERFORM_ONLY_HOUR_AGGREGATION 		= 3 ;
	private static final int INVALID_CUSTOMER_ID						= -100 ;


	/**
	 * Constructor
	 */
	public NOAUpgrader(TopazVersion from, TopazVersion to, int customer)
	{
		m_versionFrom = from;
		m_versionTo = to;
		m_customer = customer;
		m_logger = LogFactory.getEasyLog(NOAUpgrader.class);
	}	

	/**
	 * Check if this upgrade is mandatory.
	 */
	public boolean isManadatory()
	{
		return true;
	}
	
	/**
	 * Check if upgrade is requierd. Returns true if any profile of the customer
	 * uses a legacy aggregation policy or any NOA task predates version 6.0.0.0.
	 */
	public boolean isUpdateRequired() 
	{
		// Filled by NOAUtils.buildSessionsAndDbs; if that call throws, the list stays empty and
		// only the task check below decides.
		List validte_profs_list = new LinkedList();
		List validte_dbs_list	= new ArrayList ();
		HashMap customersAndDBs = new HashMap();
		customersAndDBs.put(new Integer(m_customer) , null);
		
		//builds dbs and profiles for the given customers
		try{
			NOAUtils.buildSessionsAndDbs(validte_dbs_list, validte_profs_list,customersAndDBs);
		}catch(NOAException e){
			m_logger.error(MessageRepository.getMessage("120494"),e);
		}
		//validate if there is any profile with a legacy aggregation policy
		for (int i = 0 ; i < validte_profs_list.size() ; i++){
			ProfElement prof =  ((ProfElement) validte_profs_list.get(i));
			// Policy ids 1 to 3 mark legacy aggregation; upgradeLegacy raises them by 10, so after
			// it runs this check no longer matches them.
			if ( (prof.getPolicyId()== OLD_VER_NOT_PERFORM_AGGREGATION  )   				 ||
				 (prof.getPolicyId()== OLD_VER_PERFORM_HOUR_DAY_AGGREGATION) 				 ||
			 	 (prof.getPolicyId()== OLD_VER_PERFORM_ONLY_HOUR_AGGREGATION )	 ){
					return true;
			}
		}		
		NOATasks tasks = new NOATasks(true,"all", new Integer(m_customer));
		DbContext db = NOAUtils.findUDXDbContextForCustomer(m_customer);		
		try {
			tasks.readTable(db);
		} catch (Exception e) {
		 m_logger.error(MessageRepository.getMessage("120495"),e);
		 // If the task table can't be read, report no upgrade, even though profiles were checked
		 // first.
		 return false;
		}
		for (int j = 0; j < tasks.size(); j++) {			
			TopazVersion version = null;		
				try {
					version = new TopazVersion (((NOATask)tasks.elementAt(j)).getApplVersion());
					if (version == null){ 
						return false;
					}
					if (version.compareTo(new TopazVersion("6.0.0.0")) >= 0)	
						continue;
					return true;
				} catch (IllegalTopazVersionException e) {
					m_logger.error (MessageRepository.getMessage("120496"), e);
				}				
		}
		return false;		
	}

	/**
	 * Perform upgrade
	 */
	public void performUpgrade() throws UpgradeFailureException
	{
		// performUpgrade decides on its own whether to run, so callers may call it
		// unconditionally.
		if(!isUpdateRequired()){
			m_logger.info("Do not upgrade NOA to 6.0 because isUpdateRequiered() returned false");
			return;
		}
		
		m_logger.info("Starting upgrade for NOA " +
				" from version " + m_versionFrom.toString() +
				" to version " + m_versionTo.toString());
		DbContext mngContext = null;
		Connection mngConnection = null;
		Statement stmnt = null;
		String oldRefreshRate = null;
		try
		{
			// Runs before cache refresh is disabled; if it throws, the catch below fails the upgrade
			// without the profile counter bump or the task cleanup.
			upgradeLegacy();
			// disabled cache refresh for upgrade
			oldRefreshRate = TMCUtil.getSystemKey("cache_refresh_rate");
			if(oldRefreshRate != null)
			{
				// Refresh is set to 0 while sessions change; the finally block puts the old rate
				// back only when it was read.
				TMCUtil.setSystemKey("cache_refresh_rate", 0);	
			}
			else //failed to retrive current refresh rate cache will not be updated
			{
				m_logger.warn("faild to retrive cache refresh rate " +
						"upgrade will continue session table will " +
						"be updated the cache will not");
			}
			

			mngContext = TMCUtil.getManagementDbContext();
			mngConnection = ConnectionManager.getConnection(mngContext);
			stmnt = mngConnection.createStatement();
			//increments the global profile definition counter in the management DB
			String sql = "update profile_counters set profile_def_counter = profile_def_counter + 1 where profile_id = -1 ";
			
			stmnt.execute(sql);
			if(m_logger.isDebugEnabled())
			{
				m_logger.debug("executed updated profile counters: " + sql);
			}
			// Errors in upgradeUdx are logged inside it and passed up to the catch here.
			upgradeUdx();
		}
		catch(Exception e)
		{
			m_logger.error("failed while refresh rate update", e);
			// Failures are logged and reported to the caller as UpgradeFailureException.
			throw new UpgradeFailureException("upgrade NOA failed: " + e.getMessage());
		}
		finally
		{
			if(oldRefreshRate != null)
			{
				try
				{
					TMCUtil.setSystemKey("cache_refresh_rate", oldRefreshRate);
				}
				catch (Exception e)
				{
					m_logger.error(MessageRepository.getMessage("120766", 
							new Object[]{"original refresh rate", new Integer(oldRefreshRate)}));
				}
				
			}		
			
			if (stmnt != null){
				try
				{
					stmnt.close();
				}
				catch (Exception e){
					// do nothing
				}
			}
			
	    	// Releases the connection even when createStatement failed after getConnection.
	    	if(mngContext != null)
	    	{
	    		ConnectionManager.releaseConnection(mngContext, mngConnection);
	    		
	    	}
		}
	}

	/**
	 * Raises the aggregation policy id by 10 for the customer's legacy sessions.
	 */
	private void upgradeLegacy() throws UpgradeFailureException
	{
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
   		update.setTable(DBScheme.MngObj.SESSIONS);
		// Sets the column to an expression on itself, e.g. policy 2 becomes 12, instead of a
		// literal value.
		update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID, 
								new SQLString(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID.getName() + " + 10", false));
		update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, m_customer);
		// Only ids below 10 are raised, so a second run leaves already-moved sessions alone.
		update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID, Condition.LT, "10");
		ConditionGroup legacySessions = new ConditionGroup(ConditionGroup.OR);
		// Together with the OR group, this matches session type 2 or 1 for this customer only.
		Condition sisCondition = new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, 2L); 
		Condition bpmCondition = new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, 1L); 
		legacySessions.add(sisCondition);
		legacySessions.add(bpmCondition);
		update.addCondition(legacySessions);
		QueryExecutor executor = null;
		 
		try
		{
			
			executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
			executor.execute();
		}
		catch(Exception sqlExcep)
		{
			m_logger.error(MessageRepository.getMessage("120497"), sqlExcep);
			// Like those of upgradeUdx, this failure is passed up to performUpgrade.
			throw new UpgradeFailureException("upgrade policy id was failed");
		}
		finally
		{
			try
			{
				if(executor != null)
				{
					executor.recycle();
				}
				update.recycle();
			}
			catch (SQLExceptionTMC sqlExep)
			{
				m_logger.error(MessageRepository.getMessage("120498"), sqlExep);
			}
		}
		
	}
	/**
	 * this method upgrade the UDX 
	 */
	private void upgradeUdx() throws UpgradeFailureException {

		List customersList 	= NOASettings.getNoaCustomersIds();
		final Integer notValidCustomer = new Integer(INVALID_CUSTOMER_ID);
		//set the customer id which are not allowd to open sessions 
		if (!customersList.contains(notValidCustomer)) {
			customersList.add(notValidCustomer);
		}
		
		//remove customer being updated from the list of customer who are permitted to create sessions & profiles 		
		customersList.remove(new Integer(m_customer));
		NOASettings.setNoaCustomersIds(customersList);
		// then update UDX
		NOATasks tasks = new NOATasks(true,"all", new Integer(m_customer));
		DbContext db = NOAUtils.findUDXDbContextForCustomer(m_customer);
		Connection con = null;
		try {
			con = ConnectionManager.getTransactionalConnection(db);
			tasks.readTable(db);
			for (int j = 0; j < tasks.size(); j++) {
				NOATask task = (NOATask)tasks.elementAt(j);
				// An unparsable version throws out of the loop, so nothing is saved or committed.
				if (new TopazVersion(task.getApplVersion()).compareTo(new TopazVersion("6.0.0.0")) < 0){
					task.delete();
				}
			}
			tasks.SaveTable(con);
			// Deletes are written on one transactional connection and committed together.
			con.commit();
		} catch (Exception e) {
			m_logger.error(MessageRepository.getMessage("120499"),e);
			throw new UpgradeFailureException("upgrade UDX tasks failed");
		}finally{
			if (con != null){
				 ConnectionManager.releaseConnection(db, con);
			}
		}
	}
	/**
	 * Get upgrade report
	 */
	public String getUpgradeReport()
	{
		// Fixed text; it doesn't reflect whether the upgrade actually succeeded.
		return "Upgrade succeeded";
	}

	/**
	 * Return description for the NOA  package
	 */
	public String getDescription()
	{
		return "Upgrade Legacy Aggregator to Offline Aggregator";
	}
	
	/**
	 * Return title for the NOA  package.
	 */
	public String getTitle()
	{
		return "Offline Aggregator";
	}
	
	/**
	 * Return title for the packge this upgrader blongs to
	 */
	public String getPackageTitle()
	{
		return getTitle();
	}
}
