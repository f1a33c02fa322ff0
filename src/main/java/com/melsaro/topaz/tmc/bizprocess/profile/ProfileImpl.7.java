package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.ObjectUniCache;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP
{

    
    private int _profileID;
	
	

    
    /**
     * Links this profile to a location in SESSIONLOCATIONS, keyed by location and profile ID, and
     * sets the action on that link.
     */
    private TMCResponse _setProfileLocation(int locationId, int action, Connection mngConn)
    {
		Set fields = new HashSet();
		HashMap rslt = null;
		HashMap filterRecord = new HashMap(3);
		HashMap locatioNewValues = new HashMap(1);

		fields.add ("SL_LOCID");

		filterRecord.put ("SL_LOCID", new Integer(locationId));
		filterRecord.put ("SL_SESSIONID", new Integer(_profileID));
		locatioNewValues.put ("SL_LOCID", new Integer(locationId));
		locatioNewValues.put ("SL_ACTION", new Integer(action));
		locatioNewValues.put ("SL_SESSIONID", new Integer(_profileID));
		try
		{
			// The read happens before the write so the reply can say whether the link already
			// existed: true if a row was there, false if this call made it.
			rslt = DSUtil.readRecord (_getDbContext(), "SESSIONLOCATIONS", fields, filterRecord, mngConn);
			DSUtil.setRecord(filterRecord, locatioNewValues, "SESSIONLOCATIONS", _getDbContext(), mngConn);
		}
		catch (SQLExceptionTMC sqlExcep)
		{
			_category.error ("Couldn't read or write from/to SESSIONLOCATIONS table.", sqlExcep);
			// Both a failed read and a failed write give code -3 with the SQL message.
			return (new TMCResponseFailure (-3L, sqlExcep.getMessage()));
		}
		TMCResponse ret;
		if (rslt != null)
		{
			_category.info ("There was already a link between this profile (Id=" + _profileID + ") and the location (Id=" + locationId + ")");
			ret = new TMCResponseSuccess (new Boolean (true));
		}
		else
		{
			_category.info ("There was no link between this profile (Id=" + _profileID + ") and the location (Id=" + locationId + ")");
			ret = new TMCResponseSuccess (new Boolean (false));
		}
		return ret;
	}

 

	/**
	 * Finds or creates the LOCATIONS row for this name in this profile and returns its
	 * LOCATION_ID.
	 */
	private int _setProfileLocationId(String locationName) throws TMCException
	{

		int ret=0;
		HashMap locatioNewValues = new HashMap(2);
		HashMap recordFilter = new HashMap(3);
		// LOCATION_ID is put in the filter with a null value so setRecord can hand the key column
		// back in its result map.
		recordFilter.put ("LOCATION_ID", null);
		recordFilter.put ("LOCATION_NAME", locationName);
		recordFilter.put ("SESSION_ID", new Integer(_profileID));
		locatioNewValues.put("LOCATION_NAME", locationName);
		locatioNewValues.put("SESSION_ID", new Integer(_profileID));

		HashMap rsltKey;
		try
		{
			rsltKey = DSUtil.setRecord (recordFilter, locatioNewValues, "LOCATIONS", _getDbContext());
		}
		catch (SQLExceptionTMC sqlExcep)
		{
			_category.error ("Setting the profile location failed", sqlExcep);
			throw new TMCException (sqlExcep.getMessage());
		}

		if (rsltKey != null)
		{
            // The key comes back as a value whose text may be decimal, so it goes through Double;
            // "17.0" gives 17.
            ret = (new java.lang.Double(rsltKey.get("LOCATION_ID").toString())).intValue();
		}
		else
		{
			String msg = "_setLocationId failed. database call succeeded but no values returned";
			_category.error(msg);
		    throw new TMCException (msg);
		}
        return ret;
	}

    /**
     * Each call builds the profile's context from _profileID, so it follows that field's current
     * value.
     */
    private DbContext _getDbContext() throws SQLExceptionTMC
    {
        return DbContextHelper.getDbContext(_profileID);
    }

	
    /**
	 * check if there is a running load runner test in the profile
	 * @return true if at least one matching load runner test row was found
	 */
	private boolean isLoadRunnerTestIsRunning (String groupName) throws SQLExceptionTMC
	{
		boolean isRunning = false;
		DbContext dbCtx = _getDbContext();
		SelectQuery query = null;
	    QueryExecutor exec = null;
		try
		{
			query = DatabaseQueryFactory.createSelect();
			SQLObject profileIDObj = new SQLObject (_profileID);
            String LR_COUNT = "LR_COUNT";
			query.addField ("COUNT(*)", null, LR_COUNT); 	

			Table groupsTable      = new Table("GROUPS");
			Table actionsTable     = new Table("ACTIONS");
			Table tasksTable 	   = new Table("TASKS");
			Table taskLocationsTable = new Table("TASK_LOCATIONS");
			Table taskSessionsTable = new Table("TASKSESSIONS");

			query.addCondition (new Field ("TS_SESSIONID", taskSessionsTable, null),  3, profileIDObj);
			query.addCondition (new Field ("SESSION_ID", actionsTable, null), 3, profileIDObj);
			// The groups condition compares SESSION_ID to the constant 2 instead of the profile ID
			// used for the other tables.
			query.addCondition (new Field ("SESSION_ID", groupsTable, null), 3, new SQLObject(2));		
			query.addCondition (new Field ("T_ID", tasksTable, null), 3, new Field ("TL_TASK_ID", taskLocationsTable, null));
			query.addCondition (new Field ("T_ID", tasksTable, null), 3, new Field ("TS_TASKID", taskSessionsTable, null));			
		    query.addCondition (new Field ("A_MGMTREF_LOCID", actionsTable, null), 3, new Field ("TL_LOC_ID", taskLocationsTable, null));
			query.addCondition (new Field ("A_GROUPID", actionsTable, null), 3, new Field ("G_ID", groupsTable, null));
			query.addCondition (new Field ("G_NAME", groupsTable, null), 3, groupName);

			exec = QueryExecutorFactory.create(dbCtx, query);
			ResultSet rs =  exec.executeAndGetResultSet();
			// COUNT(*) always returns one row; the check only guards an empty result set, where
			// the answer stays false.
			if (rs.next())
			{
				int count = rs.getInt (LR_COUNT);
				isRunning = (count > 0);
			}
		}
		catch (SQLException e)
		{
			// exec is still null if the failure happens before QueryExecutorFactory.create
			// returns.
			throw new SQLExceptionTMC (e, exec.getQueryString());
		}
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( query );
		}
		return isRunning;
	}

    /**
     * Reads this profile's SESSIONS row from the management database and caches it for 15 minutes
     * per profile ID.
     */
    private ProfileInfo _getProfileInfo()
    {
		ResultSet rs=null;
		String nameSpace = "loadprofileInfo";
	    final int TIME_OUT = 15*60; // 15 min
		String key = (new Integer (_profileID)).toString();
		ProfileInfo rslt = (ProfileInfo)ObjectUniCache.get (ProfileImpl.class,  nameSpace, key);

		// Only a found row is cached; a missing row or an SQL error returns null and the query
		// runs again on the next call.
		if (rslt == null)
		{
			DbContext managementDbContext = TMCUtil.getManagementDbContext();
		    SelectQuery query = null;
		    QueryExecutor exec = null;
			try
			{
				query = DatabaseQueryFactory.createSelect(managementDbContext.getDbType());
				query.addTable ("SESSIONS");
				query.addField ("SESSION_NAME");
				query.addField ("SESSION_TYPE_ID");
				query.addField ("SESSION_CUST_ID");
				query.addField ("SESSION_REMARK");
				query.addField ("SESSION_AGR_POLICY_ID");
				query.addField ("SESSION_PRIM_TIME_DIFF");
				query.addField ("SESSION_NUM_OF_BUCKETS");
				query.addCondition ("SESSION_ID", "SESSIONS", 3, _profileID);

				exec = QueryExecutorFactory.create(managementDbContext, query);
				rs = exec.executeAndGetResultSet();

				if (rs.next())
				{
					rslt = new ProfileInfo (rs.getInt ("SESSION_TYPE_ID"), rs.getString ("SESSION_NAME"), rs.getInt ("SESSION_CUST_ID"), rs.getString("SESSION_REMARK"), rs.getInt("SESSION_AGR_POLICY_ID"), rs.getInt("SESSION_PRIM_TIME_DIFF"), rs.getInt("SESSION_NUM_OF_BUCKETS"));
					ObjectUniCache.put (rslt, TIME_OUT, ProfileImpl.class, nameSpace, key);
			    }
			}
			catch (SQLException ex)
			{
				// SQL errors are logged and swallowed, so callers cannot tell an error from a
				// missing profile and fall back to their defaults.
				_category.error ("Can't read profile's information from the management's profiles table.", ex);
			}
			finally
			{
				try
				{
					if (rs != null)
						rs.close();
				} catch (Exception ex1) {_category.error (ex1.getMessage(), ex1);}

				DSUtil.recycle( exec );
				DSUtil.recycle( query );
			}
		}
		return rslt;
	}

    private int _getProfileType()
    {
		// Used when no profile info can be read.
		int rslt = 5;
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo != null)
		{
			rslt = profileInfo.getProfileType();
		}
		return rslt;
	}

    private String _getProfileName()
    {
		String rslt = "";
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo != null)
		{
			rslt = profileInfo.getName(); 
		}
		return rslt;
	}

    /**
     * Finds or creates the ORGANIZATIONS row for this name in this profile and returns its ID, or
     * 0 when setRecord fails or returns nothing.
     */
    private int _getOrganizationID(String organizationName)
    {
		int rslt = 0;
		HashMap primaryKey = new HashMap();
		primaryKey.put ("SESSION_ID", new Integer(_profileID));
		primaryKey.put ("ORGANIZATION_ID", null);
		primaryKey.put ("ORGANIZATION_NAME", organizationName);
		
		HashMap newValues = new HashMap();
		newValues.put ("SESSION_ID", new Integer(_profileID));
		newValues.put ("ORGANIZATION_NAME", organizationName);
		
		HashMap map = null;
		try  
		{
			map = DSUtil.setRecord(primaryKey, newValues, "ORGANIZATIONS", _getDbContext());
		}
		catch (SQLExceptionTMC sql)
		{
		}
		if (map != null)
		{
			String val = map.get ("ORGANIZATION_ID").toString();
            // The key is parsed through Double so a decimal text like "3.0" still gives 3.
            rslt = (new java.lang.Double (val)).intValue();
		}
		return rslt;
	}

    private int _getProfileCustomerID()
    {
		int rslt = 0;
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo != null)
		{
			rslt = profileInfo.getCustomerID();
		}
		return rslt;
	}

    private String _getProfileRemark()
    {
		String rslt = "";
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo != null)
		{
			rslt = profileInfo.getRemark();
		}
		return rslt;
	}

    /**
	 * Looks up the id of a location of this profile by its name.
	 * @param locationName the location name
	 * @return the location id, or 0 if not found or on error
	 */
	private int _getProfileLocationIdByName(String locationName)
	{
		int locationID = 0;
	    QueryExecutor executor = null;
	    SelectQuery select = null;
	    try
		{
		    // Each call to _getDbContext builds a new context from _profileID; both calls here use
		    // the same profile.
		    select = DatabaseQueryFactory.createSelect(_getDbContext().getDbType());
            
			Table locationTable = new Table("LOCATIONS");

			Field locationIDField = DBScheme.ProfObj.LOCATIONS_cols.LOCATION_ID;
			
			select.addField (locationIDField);
			select.addCondition (new Field ("LOCATION_NAME", locationTable), 3, locationName);
			select.addCondition (new Field ("SESSION_ID", locationTable), 3, _profileID);

		    executor = QueryExecutorFactory.create(_getDbContext(), select);
			executor.execute();
		    ResultSet rs = executor.getResultSet();

			// Only the first matching row is read if a name appears more than once in the profile.
			if (rs.next())
			{
			    locationID =  rs.getInt("LOCATION_ID");
			}
		}
		catch (SQLException setmc)
		{
			// executor is null when the failure comes before QueryExecutorFactory.create, so this
			// line can throw inside the handler.
			_category.error("Error in SQL Query: " + executor.getQueryString());
			_category.error("Failed to get profile details from profile database for profile " + _profileID + ", Location name: " + locationName, setmc);
			return locationID;
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
	    }
		return locationID;
    }

    /**
     * Builds the XML description of the scripts and transactions to run for the given host.
     */

    public TMCResponse getActionForHost(int hostID,String locationName, boolean oldAgent)  throws RemoteException
    {
		final String SCRIPT_ELEMENT_NAME 		= "SC";
		final String SCRIPT_INDEX_ATTR_NAME 	= "IX";	

		final String SCRIPT_NAME_ELEMENT_NAME 		= "SN";	
		final String SCRIPT_ID_ELEMENT_NAME 		= "SI";	
		final String LOCATION_ID_ELEMENT_NAME   	= "LI";	
		final String ORGANIZATION_ID_ELEMENT_NAME 	= "OI";
		final String GROUP_NAME_ELEMENT_NAME 		= "GN";
		final String ACTION_ID_ELEMENT_NAME 		= "AI";		

		final String ACTION_ELEMENT_NAME 		= "AC";	
		final String SCRIPT_INSTANCE_ID_ELEMENT_NAME 		= "II";	
		final String SCHEDULE_ELEMENT_NAME 		= "SD";
		final String CRC_ELEMENT_NAME 		= "CR";

        // Transaction related XML Elements
        final String TRANSACTION_ELEMENT_NAME 		= "TR"; 
        final String TRANSACTION_NAME_ATTR_NAME 		= "NM"; 
        final String TRANSACTION_ID_ELEMENT_NAME 		= "ID"; 
        final String TRANSACTION_ORDER_ELEMENT_NAME 		= "OR"; 
        final String TRANSACTION_TIMEOUT_ELEMENT_NAME 		= "TO"; 
        final String TRANSACTION_RANK_FROM_ELEMENT_NAME 		= "TH1"; 
        final String TRANSACTION_RANK_TO_ELEMENT_NAME 		= "TH2"; 

        DbContext profileDbContext = null;
        Document XMLDom = XMLUtil.newXMLDocument();
        Element profileElement = XMLUtil.create_element (XMLDom,"PR");
        int profileID = 0;
        int locationID = 0;
        int transactionAnalysys = 0;

        // Getting the ProfileDB Connection
        try
        {
            // getProfileID is read back through the public API, so the ID written into the queries
            // and log messages below is whatever that call returns.
            profileID = ((Integer)getProfileID().getRetVal()).intValue();
            profileDbContext = _getDbContext();
        }
        catch (Exception ex)
        {
            _category.error("Failed to obtain profile database details for profile " + profileID , ex);
            return (new TMCResponseFailure (0L, ex.getMessage()));
        }

        // Getting and Updating the LocationName table in Profile
        try
        {
            // Runs before the action query, so every request upserts a LOCATIONS row for this
            // location name; a failure here stops the reply before any script is written.
            locationID = _setProfileLocationId(locationName);
        }
        catch (TMCException e)
        {
            String msg = "Failed to get a location ID in the profile for the given location name";
            _category.error (msg, e);
            return new TMCResponseFailure (e, msg);
        }

        //
        // Query for the Group table join of the Actions table
        //

	    Table actionsTable = new Table("ACTIONS");
	    Table groupsTable = new Table("GROUPS");	

	    //get columns
		Field fieldA_HOSTID = DBScheme.ProfObj.ACTIONS_cols.A_HOSTID;     
		Field fieldA_GROUPID = DBScheme.ProfObj.ACTIONS_cols.A_GROUPID;     
		Field actionsSESSION_ID = DBScheme.ProfObj.ACTIONS_cols.SESSION_ID;
		Field groupsSESSION_ID = DBScheme.ProfObj.GROUPS_cols.SESSION_ID;     
		Field fieldG_ID = DBScheme.ProfObj.GROUPS_cols.G_ID;

		
		SelectQuery select = DatabaseQueryFactory.createSelect(profileDbContext.getDbType());
		select.addField ("A_ID");
		select.addField ("A_ACTION");
		select.addField ("G_NAME");
		select.addField ("G_SCHEDULE");
	    select.addField ("G_SCRIPTSLIST");
		select.addField ("G_ORGANIZATIONID");
		select.addTable(groupsTable);
		select.addTable(actionsTable);
		// The join also matches on SESSION_ID so actions only pair with groups of the same
		// profile.
		Join actionsGroups = new Join(actionsTable, groupsTable, fieldA_GROUPID, fieldG_ID);
		actionsGroups.addConstraint(actionsSESSION_ID, groupsSESSION_ID);
		select.addJoin(actionsGroups);
		select.addCondition("A_HOSTID", "ACTIONS" ,3, hostID);
		select.addCondition("SESSION_ID", "ACTIONS" ,3, profileID);

		// rule for disabling action due to downtime
		DowntimeStatus downtimeStatus = SchedulingEngineImpl.getInstance().isDowntime(profileID, 25);
		boolean downtime = downtimeStatus.getDowntime();


        QueryExecutor executor = null;
        try
        {
		    executor = QueryExecutorFactory.create(profileDbContext, select);

            // Executing the query
		    ResultSet rs =  executor.executeAndGetResultSet();

            //
            // Preparing the output
            //

			int scriptIndex = 0; // running index of the scripts written to the output
			while(rs.next())
            {
                String actionID = rs.getString ("A_ID");	
                String action = rs.getString ("A_ACTION");

				if (downtime)
				{
					// Replaces the stored A_ACTION only in the outgoing XML; the ACTIONS rows are
					// left as they are.
					action = String.valueOf(4);
				}

                String groupName = rs.getString ("G_NAME");
				String schedule = rs.getString ("G_SCHEDULE");
				// A null schedule becomes an empty string because URLEncoder.encode below cannot
				// take null.
				schedule = (null == schedule) ? "" : schedule;
                String scriptList = rs.getString ("G_SCRIPTSLIST");
				
				// Groups with a null or empty script list produce no SC element at all, so an
				// action row can leave no trace in the output.
				if ((null != scriptList) && (scriptList.length() != 0))
				{
				    String [] scriptEntries = EnhString.split (scriptList, ",");
				    String organizationID = rs.getString ("G_ORGANIZATIONID"); 

					// The set removes repeated names so each script is fetched once, while
					// scriptInstances keeps every entry, so a name listed twice still yields two
					// SC elements with different instance IDs.
					Set scriptNames = new HashSet();

					ScriptNameInfo [] scriptInstances = new ScriptNameInfo[scriptEntries.length];
				    for (int c = 0; c < scriptEntries.length; c++)
					{
						scriptInstances[c] = new ScriptNameInfo (scriptEntries [c]);
						scriptNames.add (scriptInstances[c].getScriptName());
				    }
					//get the scripts from scripts table using the script names.
					HashMap scriptHash = ScriptHelper.getScriptsByNames (_getDbContext(), scriptNames, profileID);
				    for (int c = 0; c < scriptInstances.length; c++)
					{
						//now for start create a SCRIPT subtree
						Element scriptElement = XMLUtil.create_element (XMLDom, SCRIPT_ELEMENT_NAME);                                    
						TopazScript currentScript = ((TopazScript)scriptHash.get (scriptInstances [c].getScriptName()));
						
						if (currentScript != null)
						{
                            // scriptIndex is counted across all action rows and only for scripts
                            // actually found, so IX values run 1, 2, 3 with no gaps even when some
                            // list entries are skipped.
                            scriptIndex++;
                            
    						scriptElement.setAttribute (SCRIPT_INDEX_ATTR_NAME, Integer.toString (scriptIndex));
    						Element scriptNameElement = XMLUtil.create_text_element (XMLDom, SCRIPT_NAME_ELEMENT_NAME, currentScript.getScriptName());
    						scriptElement.appendChild (scriptNameElement);
    						Element scriptInstanceElement = XMLUtil.create_text_element (XMLDom, SCRIPT_ID_ELEMENT_NAME, Integer.toString (currentScript.getScriptID()));	
    						scriptElement.appendChild (scriptInstanceElement);
    						// Every script carries the same location ID, the one resolved from
    						// locationName before the query.
    						Element locationIDElement = XMLUtil.create_text_element (XMLDom, LOCATION_ID_ELEMENT_NAME, Integer.toString (locationID)); 
    						scriptElement.appendChild (locationIDElement);
    						Element organizationIDElement = XMLUtil.create_text_element (XMLDom, ORGANIZATION_ID_ELEMENT_NAME, organizationID); 
    						scriptElement.appendChild(organizationIDElement);
    						Element groupNameElement = XMLUtil.create_text_element (XMLDom, GROUP_NAME_ELEMENT_NAME, groupName);
    						scriptElement.appendChild(groupNameElement);
    						Element actionIDElement = XMLUtil.create_text_element(XMLDom, ACTION_ID_ELEMENT_NAME, actionID);
    						scriptElement.appendChild(actionIDElement);
    						Element actionElement = XMLUtil.create_text_element(XMLDom, ACTION_ELEMENT_NAME, action);
                            scriptElement.appendChild(actionElement);
    						Element instanceIDElement = XMLUtil.create_text_element (XMLDom, SCRIPT_INSTANCE_ID_ELEMENT_NAME, Integer.toString (scriptInstances [c].getScriptInstanceID ()));																	
    						scriptElement.appendChild(instanceIDElement);
    						// The schedule and CRC are URL-encoded with the platform default
    						// charset so their text passes through the element unchanged.
    						Element scheduleElement = XMLUtil.create_text_element (XMLDom, SCHEDULE_ELEMENT_NAME, URLEncoder.encode (schedule));
    						scriptElement.appendChild(scheduleElement);
    						Element CRCElement = XMLUtil.create_text_element(XMLDom, CRC_ELEMENT_NAME, URLEncoder.encode(currentScript.getScriptCRC()));
    						scriptElement.appendChild(CRCElement);

                            // fetching the transactions to be able to add it to the XML DOM Tree
                            currentScript.loadScriptTransactions (_getDbContext());
                            
                            TopazTransaction[] transactions = currentScript.getScriptTransactions();
                            
                            /**
                             *  handling the old and the new agent's transaction analysis data
                             */
                            
                            if (transactions != null && transactions.length > 0)
                            {
                                // The analysis mask is taken from the first transaction only and
                                // stands for the whole script; with no transactions it is 0.
                                transactionAnalysys = transactions[0].getAnalysisBitMask(oldAgent);
                            }
                            else
                            {
                                transactionAnalysys = 0;
                            }
                            
                    	    Element transactionAnalysisElement = XMLUtil.create_text_element (XMLDom, "TA", Integer.toString (transactionAnalysys));
    						scriptElement.appendChild (transactionAnalysisElement);
                            
                            if (transactions != null)
                            {
                                for (int tc = 0; tc < transactions.length; tc++)
                                {
                                    TopazTransaction currTrans = transactions[tc];
                                    
                                    Element TransactionElement = XMLUtil.create_element (XMLDom,TRANSACTION_ELEMENT_NAME);
                                    TransactionElement.setAttribute (TRANSACTION_NAME_ATTR_NAME, currTrans.getTransactionName());
                                    
                                    Element transactionID = XMLUtil.create_text_element (XMLDom, TRANSACTION_ID_ELEMENT_NAME, Integer.toString (currTrans.getTransactionID()));
        						    TransactionElement.appendChild(transactionID);
                                    
                                    // Order is 1-based and follows the array order from
                                    // loadScriptTransactions, so the first transaction is sent as
                                    // OR=1.
                                    Element transactionOrder = XMLUtil.create_text_element (XMLDom, TRANSACTION_ORDER_ELEMENT_NAME, Integer.toString (tc + 1));
        						    TransactionElement.appendChild(transactionOrder);
                                    
                                    Element transactionTimeout = XMLUtil.create_text_element (XMLDom, TRANSACTION_TIMEOUT_ELEMENT_NAME, Integer.toString (currTrans.getTransactionTimeout()));
        						    TransactionElement.appendChild(transactionTimeout);
                                    
                                    Element transactionRankFrom = XMLUtil.create_text_element (XMLDom, TRANSACTION_RANK_FROM_ELEMENT_NAME, Integer.toString (currTrans.getTransactionRankFrom()));
        						    TransactionElement.appendChild (transactionRankFrom);

									Element transactionRankTo = XMLUtil.create_text_element (XMLDom, TRANSACTION_RANK_TO_ELEMENT_NAME, Integer.toString (currTrans.getTransactionRankTo()));
        						    TransactionElement.appendChild(transactionRankTo);
                                    
                                    scriptElement.appendChild(TransactionElement);
                                }
                            }
                            //
                            // End of transactions part
                            //    						
    						//append it under profile one								                	                                        			
    						profileElement.appendChild(scriptElement);
					    }
                        else
                        {
                            _category.warn ("Script " + scriptInstances [c].getScriptName() + " appears in G_SCRIPTSLIST column of Groups table, but does not exist in Scripts table");
                        }
				    }//end for
			    }//end if
			}//end of while loop on Actions
        }
		catch (SQLException setmc)
        {
			String err = "Failed to get profile details from profile database for profile " + profileID;

            _category.error(err, setmc);
            // An SQL error throws away any scripts already appended, so the caller gets either the
            // full tree or a failure.
            return (new TMCResponseFailure(setmc, err));
        }
		finally
		{
			DSUtil.recycle(executor);
		}

        return (new TMCResponseSuccess(profileElement));
    }

}
