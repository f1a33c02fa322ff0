package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.FieldMask;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Profile queries are limited to the profile in _profileID, which is matched against SESSION_ID
 * columns, or HS_SESSIONID for hosts.
 */
public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP {

    public TMCResponse getDimensionGroups() throws RemoteException {
        Dimensions dimensions = new DimensionsImpl();
        Element rslt = dimensions.getDimensionGroupsMetaInfo();
        return new TMCResponseSuccess(rslt);
    }

    public TMCElementResponse getDimensionsList() throws RemoteException {
        Dimensions dimensions = new DimensionsImpl();
        Element rslt = dimensions.getDimensionsMetaInfo();
        return new TMCElementResponse(rslt);
    }

    public TMCResponse getGroupList() throws RemoteException
    {
        // If the db context cannot be obtained, the method returns failure -99 before any query is
        // built.
        DbContext dbCtx;
        try
        {
                dbCtx = _getDbContext();
        }
        catch (SQLExceptionTMC e)
        {
                _category.error("failed to get db context", e);
                return new TMCResponseFailure(-99L, "failed to get db context");
        }
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addTable(DBScheme.ProfObj.GROUPS);
        select.addTable(DBScheme.ProfObj.ORGANIZATIONS);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_ACTION);
        select.addField(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_ISPID);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_BROWSERID);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_CONNECTIONMODEID);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_UPDATEDTIME);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_USE_DIALUP);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_DIALUP_CONN_NAME);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
        select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);

        select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,3,new SQLObject(_profileID));
        // Joins each group to its organization so the organization name can be returned next to
        // the group columns.
        select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,3,DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
        // The session is matched across both tables so that only organizations of the same profile
        // join to its groups.
        select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,3,DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
		Element rslt = DSUtil.runSelectQueryToXML(dbCtx, select);
        // The query is recycled only after it has run, because runSelectQueryToXML still reads it.
        select.recycle();
        if (rslt == null)
        {
            // A null result from runSelectQueryToXML is reported as failure -3.
            return (new TMCResponseFailure(-3L, "Error reading scripts info"));
        }
        else
        {
            return (new TMCResponseSuccess(rslt));
        }
    }

	public TMCElementResponse getTransactionsLocationsAsXML(int hostTypeMask) throws RemoteException {
		try{
			Map transactionLocations = getTransactionsLocations(hostTypeMask);
			Document doc = XMLUtil.newXMLDocument();
			Element mainElement = null;
			mainElement = XMLUtil.create_element(doc,"transactions");
			doc.appendChild(mainElement);
			// With no transactions the result is an empty "transactions" element, not a failure.
			if(transactionLocations != null && transactionLocations.size()>0)
			{
				Iterator transactionIter = transactionLocations.keySet().iterator();
				while(transactionIter.hasNext())
				{
					//transactionID
					String transactionId = (String)transactionIter.next();
					Element transactionElement = XMLUtil.create_element(doc, "transaction");
					transactionElement.setAttribute("id",transactionId);
					mainElement.appendChild(transactionElement);
					//iterate over locations
					HashSet locations = (HashSet)transactionLocations.get(transactionId);
					// Locations are only listed for transactions that have some; a transaction
					// with none still appears as an empty "transaction" element.
					if(locations !=null && locations.size()>0)
					{
						Iterator locationsIter = locations.iterator();
						while(locationsIter.hasNext())
						{
							LocationInfo locationInfo = (LocationInfo)locationsIter.next();
							Element locationElement = XMLUtil.create_element(doc, "location");
							// If a null location was put into the set, this line throws, and the
							// outer catch turns it into a failure response.
							locationElement.setAttribute("id",locationInfo.getLocationId());
							locationElement.setAttribute("name",locationInfo.getLcoationName());
							transactionElement.appendChild(locationElement);
						}
					}
				}
			}
			return new 	TMCElementResponse(doc.getDocumentElement());
		}
		catch(Exception e)
		{
			// Exceptions are turned into a failure response instead of being thrown to the remote
			// caller.
			return new TMCElementResponse(e,"Failed to get transactions location due to an exception");
		}
	}

	public Map getTransactionsLocations(int hostTypeMask) throws RemoteException, TMCException
	{
		try{
		//get map of script name -> host ids
			Map scriptGroups = getScriptGroups();
			// size() is never negative, so this only returns null when the map is null; an empty
			// map goes on and yields an empty result.
			if(scriptGroups == null || scriptGroups.size()<0)
			{
				return null;
			}
			//get map of transactionID-> scripts
			Map transactionScripts = getTrnasactionsScripts();
			if(transactionScripts == null || transactionScripts.size()<0)
			{
				return null;
			}
			//get map of host->location info
			Map hostLocation = getHostLocation(hostTypeMask);
			if(hostLocation == null || hostLocation.size()<0)
			{
				return null;
			}
			// Builds transaction id -> set of LocationInfo by following transaction -> scripts ->
			// hosts -> location. Locations are deduplicated per transaction only by object
			// identity, since LocationInfo does not override equals.
			Map transactionLocations = Collections.synchronizedMap(new HashMap());
			Iterator transactionsIter = transactionScripts.keySet().iterator();
			while(transactionsIter.hasNext())
			{
				String transactionId = (String)transactionsIter.next();
				HashSet transactionLocationsSet = new HashSet();
				//go over the scripts in this transaction - locations
				HashSet scripts = (HashSet)transactionScripts.get(transactionId);
				if(scripts != null && scripts.size()>0)
				{
					Iterator scriptsIter = scripts.iterator();
					while(scriptsIter.hasNext())
					{
						String scriptName = (String)scriptsIter.next();
						HashSet hosts = (HashSet)scriptGroups.get(scriptName);
						if(hosts != null && hosts.size()>0)
						{
							 Iterator hostsIter = hosts.iterator();
							 while(hostsIter.hasNext())
							 {
							 	String hostName = (String)hostsIter.next();
							 	// A host missing from hostLocation, for example one filtered out
							 	// by hostTypeMask, gives null here, and that null is still added
							 	// to the set.
							 	LocationInfo locationInfo = (LocationInfo)hostLocation.get(hostName);
							 	transactionLocationsSet.add(locationInfo);
							 }
						}
					}
				}
				// Every transaction gets an entry, even with no matching hosts, in which case the
				// set is empty.
				transactionLocations.put(transactionId,transactionLocationsSet);
			}
			return transactionLocations;
		}
		catch(Exception e)
		{
			// Any failure, including a checked SQLException from the helpers, is reported as one
			// TMCException carrying the full stack trace as text.
			throw new TMCException("Failed to get transactions location due to an exception:" + EnhString.getStackTrace(e));
		}
	}

	private Map getHostLocation(int hostTypeMask) throws TMCException
	{
		Map hostLocation = Collections.synchronizedMap(new HashMap());
		LocationsTBP locationsTBP  = null;
		try
		{
			locationsTBP = LocationsFactory.create();
		 	TMCListResponse locationsList = locationsTBP.getHosts(hostTypeMask);
			if(!locationsList.isSuccess())
			{
				// A failed host list becomes an exception, so callers never get a partial host
				// map.
				throw new TMCException("Failed to get location list: error: " +locationsList.getFailureID() + "; desc: " + locationsList.getDescription());
			}
			List locations = locationsList.getList();
			if(locations != null)
			{
				Iterator iter = locations.iterator();
				while(iter.hasNext())
				{
					HashMap hostProperties = (HashMap)iter.next();
					// Each host entry is a map keyed by column name; the host id becomes the key
					// that the script to host ids map from getScriptGroups is matched against.
					String hostName = (String) hostProperties.get("H_ID");
					String locationName = (String) hostProperties.get("L_LOCNAME");
					String locationId = (String) hostProperties.get("H_LOCID");
					hostLocation.put(hostName, new LocationInfo(locationName,locationId));
				}
			}
		}
		catch(Exception e)
		{
			throw new TMCException("Error: " + EnhString.getStackTrace(e));
		}
		finally
		{
			// Runs on both success and failure so the remote locations object is always released;
			// it can still be null here if LocationsFactory.create() threw.
			BizProcessUtils.removeEJBObject(locationsTBP);
		}
		return hostLocation;
	}

	private Map getTrnasactionsScripts() throws SQLException
	{
		DbContext dbCtx = _getDbContext();
		Map transactionScripts = Collections.synchronizedMap(new HashMap());
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		try
		{
			select = DatabaseQueryFactory.createSelect();
			select.addField("SC_NAME");
			select.addField("ST_TRANSID");
			select.addTable(DBScheme.ProfObj.SCRIPTS);
			select.addTable(DBScheme.ProfObj.SCRIPTTRANSACTION);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,3,_profileID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,3,DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID,3,DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);

			exec = QueryExecutorFactory.create(dbCtx,select);
			rs = exec.executeAndGetResultSet();
			while (rs.next())
			{
				 String scriptName = rs.getString("SC_NAME");
				 // The transaction id is read as an int and turned into its decimal string, so map
				 // keys are strings such as "12" and match the "id" attribute written to the XML.
				 String transactionId = rs.getInt("ST_TRANSID") + "";
				 HashSet scripts = (HashSet)transactionScripts.get(transactionId);
				 if(scripts == null)
				 {
				 	scripts = new HashSet();
				 	scripts.add(scriptName);
				 	transactionScripts.put(transactionId,scripts);
				 }
				 else
				 {
				 	scripts.add(scriptName);
				 }
			}
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
		return transactionScripts;
	}

	private Map getScriptGroups() throws SQLException
	{
		DbContext dbCtx = _getDbContext();
		SelectQuery select = null;
		QueryExecutor exec = null;
		Map scriptGroups = Collections.synchronizedMap(new HashMap());
		try
		{
			select = DatabaseQueryFactory.createSelect();
			select.addTable(DBScheme.ProfObj.GROUPS);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTID);
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,3,_profileID);
			// ACTIONS columns are used, but only GROUPS is added as a table, so this relies on the
			// query builder pulling ACTIONS in from the referenced fields.
			select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, 3, DBScheme.ProfObj.GROUPS_cols.G_ID);
			// Matching SESSION_ID on both tables keeps actions of other profiles from joining to
			// this profile's groups.
			select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
			ResultSet rs = null;
			exec = QueryExecutorFactory.create(dbCtx);
			exec.setQuery(select);
			if(exec.execute())
			{
				rs = exec.getResultSet();
				if(rs!=null)
				{
					while(rs.next())
					{
						// A_HOSTID is read as an int and kept as a string; this is the host key
						// later looked up in the map built from H_ID by getHostLocation.
						String groupId = rs.getInt("A_HOSTID") + "";
						String scriptList = rs.getString("G_SCRIPTSLIST");
						if(scriptList != null && scriptList.length()>0)
						{
							// G_SCRIPTSLIST is a comma separated list. StringTokenizer skips empty
							// entries, so "a,,b" gives only "a" and "b".
							StringTokenizer st = new StringTokenizer (scriptList, ",");
							while (st.hasMoreTokens())
							{
								String scriptName = null;
								String token  = st.nextToken();
								// the script name is the part of the entry before the "*|*" separator
								int i = token.indexOf("*|*");
								if(i>0)
								{
									scriptName = token.substring(0,i);
								}
								else
								{
									scriptName = token;
								}
								HashSet groups = (HashSet)scriptGroups.get(scriptName);
								if(groups==null)
								{
									groups = new HashSet();
									groups.add(groupId);
									scriptGroups.put(scriptName,groups);
								}
								else
								{
									groups.add(groupId);
								}
							}
						}
					}
				}
			}
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
		return scriptGroups;
	}

	/**
	 * This is an inner class, so every instance also holds a reference to the enclosing
	 * ProfileImpl.
	 */
	private class LocationInfo
	{
		public LocationInfo(String name, String id)
		{
			lcoationName = name;
			locationId = id;
		}
		public String getLcoationName()
		{
			return lcoationName;
		}
		public String getLocationId()
		{
			return locationId;
		}
		private String lcoationName;
		private String locationId;
	}

    public TMCElementResponse getAllHosts(int hostTypeMask) throws RemoteException {
        SelectQuery query = DatabaseQueryFactory.createSelect();

        query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_PROTOCOLID);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_PORT_NO);
        query.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);

        // Hosts are tied to the profile through HOSTSESSIONS, and they are read from the
        // management database rather than the profile database.
        query.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, 3,
                           DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID);
        query.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, 3, _profileID);
        // Only hosts whose type id matches hostTypeMask are kept; see FieldMask for how the mask
        // is applied.
        query.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostTypeMask));

        Element rslt    = null;
        TMCElementResponse response;
        try {
            rslt = DSUtil.runSelectQueryToXML(TMCUtil.getManagementDbContext(),
                                              query, 2);

            if (rslt == null) {
                response = new TMCElementResponse(-3L,
                                                  "Got an empty recordSet back from the query.");
            } else {
                response = new TMCElementResponse(rslt);
            }
        } catch (Exception e) {
            _category.error("Can't get hosts list.", e);
            return (new TMCElementResponse(e, "Can't get hosts list for profile " +
                    _profileID));
        } finally {
            // Runs on every path, including the early return in the catch block.
            query.recycle();
        }

        return response;

    }

    /**
     * a helper for getProfileSystemKey
     * @param key the system param name
     * @return the key value or null if does not exists for this profile
     */
    private String _getProfileSystemKey(String key) throws SQLExceptionTMC {
        WhereClause whereFilter = new WhereClauseImpl();
        Condition sessionConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, 3, _profileID);
        Condition paramNameConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, 3, key);
        whereFilter.add(sessionConditon);
        whereFilter.add(paramNameConditon);
        // Reads SYS_VALUE for this profile and the given key; a missing row gives null, not an
        // error.
        Object o = DSUtil.dbLookup(_getDbContext(), new Field("SYS_VALUE", new Table("SYSTEM")), whereFilter, String.class);
        if (null != o)
            return o.toString();
        else
            return null;
    }

    public TMCResponse getProfileSystemKey(String key) throws RemoteException {
        try {
            // A missing key still counts as success, with a null value.
            return new TMCResponseSuccess(_getProfileSystemKey(key));
        } catch (SQLExceptionTMC sqtmc) {
            _category.error("failed to getProfileSystemKey " + key, sqtmc);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(sqtmc), "failed to access database");
        }
    }

    public TMCResponse getProfileSystemKey(String key, String defValue) throws RemoteException {
        try {
            String resp = _getProfileSystemKey(key);
            // The default is used only when the key has no value; on a database error the result
            // is a failure, not the default.
            if (null == resp)
                resp = defValue;
            return new TMCResponseSuccess(resp);
        } catch (SQLExceptionTMC sqtmc) {
            _category.error("failed to getProfileSystemKey " + key, sqtmc);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(sqtmc), "failed to access database");
        } catch (Exception e) {
            _category.error("failed to getProfileSystemKey " + key, e);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), "failed to getProfileSystemKey with default value.");
        }
    }

    public TMCResponse getProfileType() throws RemoteException {
        // The profile type is returned boxed as an Integer in the success response.
        return new TMCResponseSuccess(new Integer(_getProfileType()));
    }

    public TMCResponse getLocationId(String hostName) throws RemoteException {
        return _getLocationId(hostName);
    }

    /**
     * Get the id of the location specified by the 'locationName'.
     * @param locationName
     * @return The id of the location specified by 'locationName', or the appropriate TMCResponseFailure.
     *
     */
    public TMCResponse getLocationIdFromLocationName(String locationName) throws RemoteException {

        int rslt = _getLocationIdForLocationName(locationName);
        TMCResponse ret = null;
        // Only positive ids count as found; zero or a negative result becomes failure -41.
        if (rslt > 0)
            ret = new TMCResponseSuccess(new Integer(rslt));
        else {
            ret = new TMCResponseFailure(-41L, "Can't get location's id for the given location name '" + locationName + "'");
        }

        return (ret);
    }

    /**
     * Not implemented; always throws NoSuchMethodError.
     */
    public TMCResponse getTasks() throws RemoteException {
        throw(new NoSuchMethodError("Method  not yet implemented."));
    }

    /**
     *  Get the the complete set of thresholds for the given profile.
     * @return a TMCResponseSuccess holding the thresholds XML element
     */
    public TMCResponse getThresholds() throws RemoteException, ThresholdsXMLGenerator.ThresholdsXMLGeneratorException, SQLExceptionTMC {
        Element result = null;
        // Generate the XML
        ThresholdsXMLGenerator thresholdsGen = new ThresholdsXMLGenerator();
        // The thresholds XML depends on both the profile id and the profile type. Database and
        // generator errors are thrown to the caller rather than wrapped in a failure response.
        result = thresholdsGen.getThresholdsXML(
            _getDbContext(),
            _profileID,
            _getProfileType());
        return (new TMCResponseSuccess(result));
     }

	public TMCStringResponse getProfileStatus(int lastID) throws RemoteException {

		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_ID,"ROE_ID");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_DATETIME,"ROE_DateTime");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_HOST,"ROE_Host");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_GROUP,"ROE_Group");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_SCRIPT,"ROE_Script");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_INSTANCEID,"ROE_InstanceID");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_OLDSTATUS,"ROE_oldStatus");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_NEWSTATUS,"ROE_newStatus");
		select.addField(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_MESSAGE,"ROE_Message");
		// Operator code 6 is used here, unlike the 3 used for the other conditions, to choose
		// events relative to lastID so that the caller can poll for events after the last id it
		// saw.
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_ID, 6, lastID));
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.SESSION_ID, 3, _profileID));
		QueryExecutor exec = null;
		ResultSet rs = null;
		try
		{
		exec = QueryExecutorFactory.create(_getDbContext(), select);
		rs = exec.executeAndGetResultSet();
		StringBuffer sb = new StringBuffer();
		// The result set is written as a Topaz table string into sb; the three nulls are passed as
		// they stand.
		ResultSetUtil.resultSet2TopazTable(rs, sb, null, null, null, _category);
		return new TMCStringResponse(new String(sb));
		}
		catch (Exception ex)
		{
			_category.fatal("Failed to run the query in getProfileStatus",ex);
			return new TMCStringResponse(ex,"Failed to run the query in getProfileStatus");
		}
		finally
		{
			// A recycle failure is only logged, so it never replaces the response already returned
			// from the try or catch block.
			try
			{
				if (exec!= null)
				{
					 exec.recycle();
				}
			}
			catch (Exception ex)
			{
				 _category.error("Failed to recycle executor",ex);
			}

		}
	}

    // Always fails: callers are to use the overload that takes a mask and a profile name filter.
    public TMCResponse getProfileSettings() throws RemoteException {
        return new TMCResponseFailure(-91L, "This API should not be used since it is missing some critical parameters. Please use getProfileSettings(int mask, String profileNameFilter) instead.");
    }

//========== IVariables =================================================================================================

    private int     _profileID;

}
