package com.melsaro.topaz.tmc.bizprocess.locations;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.HostReportDetails;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.ProfileHosts;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.ProfileSchedConv;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.watchdog.api.AgentType;
import com.melsaro.topaz.watchdog.client.WatchdogProxy;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

public class LocationsImpl extends TopazStatelessBizProcessDecorator implements LocationsTBP {
	private Category				_category;
	/**
	 * This code is returned in all failure responses built in this class.
	 */
	private final long	ERROR_CANNOT_GET_AGENTS = -3;
	private static final int	ALL_CUSTOMERS			= -1;

	/**
	 * Service Impl constructor: Initializes the Logger.
	 */
	public LocationsImpl() {
		_category = Log4jCategoryFactory.getInstance(LocationsImpl.class);
	}
	
	
	/**
	 * Helper function. Tells if an host ID is located in one of the client's hostsession records.
	 */
	private boolean isIdInHostsessions(int id) throws SQLException {
		SelectQuery query = DatabaseQueryFactory.createSelect();
		// Condition.EQ is the one used for equality joins throughout this class. Any
		// hostsession row for the id means the host is still assigned.
		Condition cond = new ConditionImpl(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, id);
		query.addField(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
		query.addCondition(cond);

		/* Execute the query and get the resultset */
		ResultSet rs = null;
		QueryExecutor exec = null;

		/* checks the resultset */

		exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
		try {
			rs = exec.executeAndGetResultSet();
			// Existence is all that is needed, so only the first row is read.
			if (rs.next())
				return true;
			else
				return false;
		} finally {

			/* Frees database components */
			if (null != exec) {
				try {
					exec.recycle();
				} catch (SQLException e) {
					_category.warn("Failed to recycle an executor",e);
				}
			}
			query.recycle();
		}
	}
	
	/**
	 * Gets a host name, returns its host ID.
	 * 
	 * @param hostName host name
	 * @return TMCResponse container composed as follows:
	 *         <ul>
	 *         <li>If everything went well, the response object successfully contains the requested
	 *         host ID.
	 *         <li>If something went wrong, a TMCResponseFailure object shall be raised with nice
	 *         details in it.
	 *         </ul>
	 */
	public TMCResponse getHostId(String hostName) throws RemoteException {
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", new Table("HOSTS")), Condition.EQ,
				hostName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);
		Integer rslt = (Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), "H_ID", "HOSTS", where,
				Integer.class);
		if (rslt == null) {
			return new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "couldn't locate a host id by the name - '"
					+ hostName + "'");
		}
		return new TMCResponseSuccess(rslt);
	}

	public TMCResponse getLocationId(String hostName) throws RemoteException {
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", new Table("HOSTS")), Condition.EQ,
				hostName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);
		Integer rslt = (Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), "H_LOCID", "HOSTS", where,
				Integer.class);
		if (rslt == null) {
			return new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "couldn't locate a location id by the host name - '"
					+ hostName + "'");
		}
		return new TMCResponseSuccess(rslt);
	}

	/**
	 * Gets a host ID, returns it's location ID.
	 * 
	 * @param hostID host id
	 * @return TMCResponse container composed as follows:
	 *         <ul>
	 *         <li>If everything went well, the response object successfully contains the requested
	 *         location ID.
	 *         <li>If something went wrong, a TMCResponseFailure object shall be raised with nice
	 *         details in it.
	 *         </ul>
	 */
	public TMCResponse getLocationId(int hostID) throws RemoteException {
		int rslt = _getLocationID(hostID);
		// -1 from _getLocationID means no HOSTS row had this id.
		if (rslt == -1) {
			return new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "couldn't locate a location id by the host id - '"
					+ hostID + "'");
		}
		return new TMCResponseSuccess(new Integer(rslt));
	}

	/**
	 * Gets an host ID - returns it's location name.
	 * 
	 * @param hostID host id
	 * @return TMCResponse container composed as follows:
	 *         <ul>
	 *         <li>If everything went well, the response object successfully contains the requested
	 *         location name.
	 *         <li>If something went wrong, a TMCResponseFailure object shall be raised with nice
	 *         details in it.
	 *         </ul>
	 */
	public TMCResponse getLocationName(int hostID) throws RemoteException {
		// An unknown host gives -1 here, and the location lookup below then simply finds no name.
		int locationID = _getLocationID(hostID);
		ConditionImpl cond = new ConditionImpl(DBScheme.MngObj.LOCATIONS_cols.L_LOCID, Condition.EQ,
				locationID);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);
		String rslt = (String) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME,
				where, String.class);
		if (rslt == null) {
			return new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS,
					"couldn't retrieve a location name by the host id - '" + hostID + "'");

		} else {
			return new TMCResponseSuccess(rslt);
		}
	}

	/**
	 * Gets an host name, returns it's location name.
	 * 
	 * @param hostName - host name
	 * @return TMCResponse container composed as follows:
	 * <ul>
	 *      <li>If everything went well, the response object successfully contains the requested location name.
	 * 		<li>If something went wrong, a TMCResponseFailure object shall be raised with nice details in it.
	 * </ul> 
	 */
	public TMCResponse getLocationName(String hostName) {
		TMCResponse ret = null;

		SelectQuery query = DatabaseQueryFactory.createSelect();
		Table tblHosts = DBScheme.MngObj.HOSTS;
		Table tblLocations = DBScheme.MngObj.LOCATIONS;

		query.addField("H_LOCID");
		query.addField("L_LOCID");
		query.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);

		/* add selecting field */
		Field fldHostName = DBScheme.MngObj.HOSTS_cols.H_NAME;
		query.addField(fldHostName);
		query.addCondition(fldHostName, Condition.EQ, hostName);
		query.addJoin(new Join(tblHosts, tblLocations, DBScheme.MngObj.HOSTS_cols.H_LOCID, DBScheme.MngObj.LOCATIONS_cols.L_LOCID));

		/* Execute the query and get the resultset */
		ResultSet rs = null;
		QueryExecutor exec = null;

		try {
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
			rs = exec.executeAndGetResultSet();

			String locationName = null;
			// Only the first matching row is used. An unknown host, or a host whose location has a
			// null name, both end up as a failure.
			if (rs.next()) {
				locationName = rs.getString("L_LOCNAME");
			}

			if (locationName == null) {
				ret = new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "couldn't locate a location name by the host name - '"
						+ hostName + "'");
			} else {
				ret = new TMCResponseSuccess(locationName);
			}
		} catch (Exception e) {
			_category.error("Can't read location name.", e);
			ret = new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "Can't read location name: " + e.getMessage());
		}
		finally {
			/* free query */
			query.recycle();

			/* free query executor */
			try {
				// exec is null if create threw, which would raise NullPointerException out of this
				// finally block.
				exec.recycle();
			} catch (SQLExceptionTMC ex) {
			}

		}

		return ret;
	}

	/**
	 * The function getCBDServers - returns CBD servers
	 *
	 * @return The method returns success with the CBD servers as XML or a failure with an error description.
	 */
	public TMCResponse getCBDServers() throws RemoteException {
		SelectQuery query = DatabaseQueryFactory.createSelect();
		Field fldHostId = new Field("H_ID", DBScheme.MngObj.HOSTS);
		Field fldHostName = new Field("H_NAME", DBScheme.MngObj.HOSTS);

		/* add selecting fields */
		query.addField(fldHostId);
		query.addField(fldHostName);
		// Host type 2 selects the CBD servers.
		query.addCondition(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, Condition.EQ, 2);

		//prepare the field mapping (Rowset fields names to XML fields names)
		HashMap fieldMapping = new HashMap(2);
		fieldMapping.put("H_ID", "HostID");
		fieldMapping.put("H_NAME", "HostName");

		/* Execute the query and get the resultset */
		ResultSet rs = null;
		QueryExecutor exec = null;

		TMCResponse response;

		try {
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
			rs = exec.executeAndGetResultSet();
			// A null element is reported as failure, the same as an empty result.
			Element rslt = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, (Element) null, "rs:data", "z:row", fieldMapping, _category);

			//checks the result-set
			if (rslt == null) {
				response = new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "Got an empty recordSet back from the query.");
			} else {
				response = new TMCResponseSuccess(rslt);
			}
		} catch (Exception e) {
			_category.error("Can't get CBDServers.", e);
			response = new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "Can't get CBDServers: " + e.getMessage());
		}

		finally {
			/* free query */
			query.recycle();

			/* free query executor */
			try {
				exec.recycle();
			} catch (SQLExceptionTMC ex) {
			}
		}

		return response;
	}

	/**
	 * The function recieves an hostID and returns true if this host ID is not located in any of the client's hostsession records. If it is, then we can't delete it.
	 * 
	 * @param id - host id
	 */
	public boolean isHostAllowedToDelete(int id) throws RemoteException, SQLException {
		if (isIdInHostsessions(id) == false) {
			_category.debug("host " + id + " is okay to delete");
			return true;
		} else {
			_category.debug("host " + id + " is not okay to delete");
			return false;
		}
	}

	/**
	 * Lists the hosts that match the given host type mask, as XML.
	 */
	public TMCResponse showHosts(int hostTypeMask) throws RemoteException {
		SelectQuery query = DatabaseQueryFactory.createSelect();
		//get all the management data
		query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
		query.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTSTATUS);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTERROR);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTERRORTIME);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_REMARK);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION);

		// This condition joins HOSTS to LOCATIONS, so a host with no matching location is left
		// out.
		query.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);

		/* Execute the query and get the resultset */
		ResultSet rs = null;
		QueryExecutor exec = null;

		TMCResponse response = null;

		try {
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
			rs = exec.executeAndGetResultSet();

			ResultSetHelper rsHelper = new ResultSetHelper();
			rsHelper.addMetaData(rs.getMetaData());
			rsHelper.setDateFormat(1);
			int hostType;
			while (rs.next()) {

				// check if a host should be add to the resultset by the
				// hostTypeMask
				hostType = rs.getInt("H_HOSTTYPE_ID");
				// The host type is a bit mask. For example, type 9 with mask 8 gives 9 & 8 = 8 >
				// 0, so the host is included. A mask of 0 matches no host.
				if ((hostType & hostTypeMask) > 0) {
					rsHelper.newRecord();
					rsHelper.addFields(rs);
				}
			}
			Element rslt = rsHelper.getResultSetAsXml();
			if (rslt == null) {
				response = new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "Got an empty recordSet back from the query.");
			} else {
				response = new TMCResponseSuccess(rslt);
			}
		} catch (Exception e) {
			_category.error("Can't get hosts list.", e);
			return new TMCResponseFailure(ERROR_CANNOT_GET_AGENTS, "Can't hosts list: " + e.getMessage());
		}

		finally {

			/* Frees database components */
			if (null != exec) {
				try {
					exec.recycle();
				} catch (SQLException e) {
					_category.warn("Failed to recycle an executor",e);
				}
			}
			query.recycle();

		}

		return response;
	}

	/**
	 * Lists all the hosts defined in the system by host type mask.
	 * 
	 * @param hostTypeMask
	 *           which hosts "types" should be included in the result set
	 * 
	 * @return list of all hosts that match the host type mask
	 */
	public TMCListResponse getHosts(int hostTypeMask) throws RemoteException {
		SelectQuery query = DatabaseQueryFactory.createSelect();

		Field[] resultFields = { DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.HOSTS_cols.H_NAME, DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID,
				DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME, DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME, DBScheme.MngObj.HOSTS_cols.H_LASTSTATUS,
				DBScheme.MngObj.HOSTS_cols.H_VERSION, DBScheme.MngObj.HOSTS_cols.H_LASTERROR, DBScheme.MngObj.HOSTS_cols.H_LASTERRORTIME,
				DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF, DBScheme.MngObj.HOSTS_cols.H_REMARK, DBScheme.MngObj.HOSTS_cols.H_IP,
				DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION, DBScheme.MngObj.HOSTS_cols.H_LOCID };

		SelectQuery select = DatabaseQueryFactory.createSelect();
		for (int i = 0; i < resultFields.length; i++) {
			query.addField(resultFields[i]);
		}

		query.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);

		// Execute the query and get the resultset
		ResultSet rs = null;
		QueryExecutor exec = null;

		// Write the information into the list
		List hostsList = new LinkedList();

		try {
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
			rs = exec.executeAndGetResultSet();

			// Iterate and add the records into the list
			while (rs.next()) {

				// check if a host should be add to the resultset by the
				// hostTypeMask

				int hostType = rs.getInt("H_HOSTTYPE_ID");

				// Values are stored as strings, keyed by field alias. Callers parse H_ID and
				// H_HOSTTYPE_ID back into integers.
				if ((hostType & hostTypeMask) > 0) {

					HashMap hostProperties = new HashMap();
					for (int i = 0; i < resultFields.length; i++) {
						String fieldName = resultFields[i].getAlias();
						hostProperties.put(fieldName, rs.getString(fieldName));
					}
					hostsList.add(hostProperties);
				}
			}

		} catch (SQLException e) {
			String msg = "Can't read host's info";

			_category.error(msg, e);

			return new TMCListResponse(e, msg);

		} finally {
			// select is a second, unused query. The query that actually ran is not recycled here.
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return new TMCListResponse(hostsList);

	}

	/**
	 * Help function. Collects the scheduling information of the BPM agents from all the profile databases. The
	 * failure of this function should be of "warning" level.
	 * 
	 * @param hostNametoIdMap
	 * @param hostsMap
	 * 
	 * @return map response of host id -> list of ProfileSchedConv objects.
	 */
	private TMCMapResponse _getActiveAgentsScheduling(Map hostNametoIdMap, Map hostsMap) throws RemoteException {
		_category.debug("START  -  _getActiveAgentsScheduling");
		DatabasesTBP databasesTBP = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		HashMap agentSchedMap = new HashMap();
		DbContext dbCtx = null;
		TMCMapResponse resp = null;

		try {
			databasesTBP = DatabasesFactory.create();

			TMCListResponse listResp = databasesTBP.getAllDBs(false);
			if (listResp.isFailure()) {
				String msg = "_getActiveAgentsScheduling: Failed to get list of databases.";
				_category.error(msg);
				return new TMCMapResponse(listResp.getFailureID(), msg);

			}
			Iterator dbCtxs = listResp.getList().iterator();

			select = DatabaseQueryFactory.createSelect();
			select.addTable(DBScheme.ProfObj.GROUPS);
			select.addTable(DBScheme.ProfObj.EXT_GROUP_SCHEDULES);
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
			select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE);
			select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC);
			select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID);
			// The two conditions join GROUPS to EXT_GROUP_SCHEDULES on both session and group id,
			// so each row is one group's schedule in one profile.
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_ID, Condition.EQ, DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID);

			//prepare the output structure
			agentSchedMap = new HashMap();

			//run over all relevant DBs and update the agents scheduling map
			while (dbCtxs.hasNext()) {
				dbCtx = (DbContext) dbCtxs.next();
				// The same select is run against every profile database. A failure in one database
				// is logged inside the call and does not stop the others.
				updateActiveAgentsSched(select, agentSchedMap, dbCtx, hostNametoIdMap, hostsMap);
			}
			resp = new TMCMapResponse(agentSchedMap);

		} catch (Exception e) {
			String msg = "_getActiveAgentsScheduling: general exception occurred.";
			_category.warn(msg, e);
			resp = new TMCMapResponse(e, msg);

		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
			BizProcessUtils.removeEJBObject(databasesTBP);
		}
		_category.debug("END  -  _getActiveAgentsScheduling");
		return resp;

	}

	private Map getLastReportedDataTime(Map assignedHostsPerProfileMap) {
		HashMap lastDataTimes = new HashMap();
		HashMap lsatDataTimePerTopazAgentMap = null;
		HashMap lsatDataTimePerSiteScopeSessionMap = null;

		try {
			WatchdogProxy wdProxy = new WatchdogProxy(-1);

			// First handle topaz agents (all except siteScopes that will be
			// handle next)
			lsatDataTimePerTopazAgentMap = wdProxy.getLRDT().getLastReportedDataTimes(AgentType.BPM);
			updateLastReportedDataTime(lastDataTimes, lsatDataTimePerTopazAgentMap);

			// Now handle siteScope agents :
			// getLastReportedDataTimes for SiteScope return data per session
			// id
			lsatDataTimePerSiteScopeSessionMap = wdProxy.getLRDT().getLastReportedDataTimes(AgentType.SITESCOPE);
		} catch (ServiceNotAvailableException e) {
			_category.error("getLastReportedDataTime() failed", e);
			return lastDataTimes;
		}

		// construct the last report time per siteScope agent map
		HashMap lsatDataTimePerSiteScopeAgentMap = new HashMap(lsatDataTimePerSiteScopeSessionMap.size());
		Set siteScopeSsessionIds = lsatDataTimePerSiteScopeSessionMap.keySet();
		Iterator SiteScopeSessoinsIter = siteScopeSsessionIds.iterator();
		while (SiteScopeSessoinsIter.hasNext()) {
			Integer siteScopeSessionId = (Integer) SiteScopeSessoinsIter.next();
			Double dTime = (Double) lsatDataTimePerSiteScopeSessionMap.get(siteScopeSessionId);
			// assignedHostsPerProfileMap may be null when building it failed. In that case this
			// lookup throws, and the whole report fails.
			List hosts = _getHostIdsForProfile(siteScopeSessionId, assignedHostsPerProfileMap);
			int numberOfRelevantSSHosts = hosts.size();
			if (numberOfRelevantSSHosts != 1 && _category.isDebugEnabled()) {
				_category.debug("The should be only 1 SiteScope host id assigned for sesion id '" + siteScopeSessionId + "' .However there are: " + numberOfRelevantSSHosts);
			}

			// A SiteScope time is keyed by session id. It is moved to the first host assigned to
			// that profile, and sessions with no assigned host are dropped.
			if (numberOfRelevantSSHosts > 0) {
				Integer siteScopeHostIdInteger = (Integer) hosts.get(0);
				lsatDataTimePerSiteScopeAgentMap.put(siteScopeHostIdInteger, dTime);
			}

		}
		updateLastReportedDataTime(lastDataTimes, lsatDataTimePerSiteScopeAgentMap);

		return lastDataTimes;
	}

	private void updateLastReportedDataTime(Map hostsLastTimes, Map lastDataTimesFromWatchdog) {
		long timeInMillis;
		Double dTimeInSeconds;

		try {
			Set hostsIdsInteger = lastDataTimesFromWatchdog.keySet();
			Iterator hostIter = hostsIdsInteger.iterator();
			while (hostIter.hasNext()) {
				Integer hostIdInteger = (Integer) hostIter.next();
				dTimeInSeconds = (Double) lastDataTimesFromWatchdog.get(hostIdInteger);
				if (null == dTimeInSeconds) { // should not be null, log
												// message and continue with
												// next elements
					_category.warn("data time is null for host id: " + hostIdInteger);
					continue;
				}
				// The watchdog reports seconds as a Double. The fraction is cut off before
				// scaling, so 1200.9 s becomes 1200 * 1000 = 1200000 ms, not 1200900.
				timeInMillis = ((long) dTimeInSeconds.doubleValue()) * 1000;
				Date currentMaxDate = (Date) hostsLastTimes.get(hostIdInteger);
				// A host keeps only its latest time. A later map, such as SiteScope after BPM,
				// overwrites an entry only when its time is strictly greater.
				if (null != currentMaxDate && timeInMillis <= currentMaxDate.getTime()) {
					continue;// no new date, skip
				}

				hostsLastTimes.put(hostIdInteger, new Date(timeInMillis));
			}
		} catch (Exception e) {

			_category.warn("Failed to update last time times. Exception message:  " + e.getMessage());
		}
	}

	/**
	 * Help function. Update the agents scheduling information for agents given in key set of the given hostsMapObject. In case of problem is getting the scheduling old information may be over dated. The failure of this function should be of warning level.
	 * 
	 * @param select
	 * @param agentsSchedMap
	 * @param dbCtx
	 * @param hostNametoIdMap
	 * @param hostsMap
	 */
	private void updateActiveAgentsSched(SelectQuery select, Map agentsSchedMap, DbContext dbCtx, Map hostNametoIdMap, Map hostsMap) throws RemoteException {
		String errMsg = null;
		String strSched;
		String strAgentType;
		Integer nAgentType;
		int schedOffset;
		ProfileSchedConv oProfileSchedConv = null;
		QueryExecutor exec = null;
		Integer hostId;
		String hostName;
		Map agentProps;
		int profile_id;
		try {
			exec = QueryExecutorFactory.create(dbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			errMsg = null;
			while (rs.next()) {
				oProfileSchedConv = null;
				hostName = rs.getString(1);
				strSched = rs.getString(2);
				schedOffset = rs.getInt(3);
				profile_id = rs.getInt(4);

				// The schedule query selects group name, schedule, offset and session id in that
				// order. The positional reads below depend on that order.
				hostId = (Integer) hostNametoIdMap.get(hostName);
				// Check the parameters sanitity (the host name should be known in the Management DB)
				if (hostId == null) {
					errMsg = "updateActiveAgentsSched: Illegal configuration detected for host \"" + hostName + "\" on Profile DB \"" + dbCtx.getDbName() + "\".";
					errMsg += "\nThis host name exists in the Profile/GROUPS table but does not exist in the Management/HOSTS table";
					_category.warn(errMsg);
					continue;
				}

				// hostsMap and hostNametoIdMap are filled together, so a known name always has
				// attributes here.
				agentProps = (Map) hostsMap.get(hostId);

				//Check the Agent's type
				strAgentType = (String) agentProps.get(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID.getAlias());
				// H_HOSTTYPE_ID comes back as a string from getHosts. A non-numeric value throws
				// and abandons the rest of this profile database.
				nAgentType = new Integer(strAgentType);
				if ((nAgentType.intValue() & 1) == 0) {
					//Current 'Agent' is not a BPM 'Agent, Skip to next Agent
					continue;
				}

				// Create the Scheduling Object oProfileSchedConv
				try {
					// set current profile id
					oProfileSchedConv = new ProfileSchedConv(profile_id, strSched);
				}
				//handle failed scheduling
				catch (IllegalArgumentException e) {
					errMsg = "updateActiveAgentsSched: Illegal schedule detected for host \"" + hostName + "\" on Profile DB \"" + dbCtx.getDbName() + "\".";
					errMsg += "\n-Illegal Schedule String:  \"" + strSched + "\"";
					_category.error(errMsg + ".Error Message: " + e.getMessage());
					continue;
				}

				// a negative offset (in seconds) is replaced by the profile's frequency
				if (schedOffset < 0) {
					schedOffset = oProfileSchedConv.getFreqMin();
				}
				//Now update this ProfileSchedConv object according to the profile's offset - changing the schedule
				if (schedOffset > 0) {
					// The offset is in seconds and is truncated to whole minutes. For example,
					// start 600 with an offset of 150 s gives 600 + 2 = 602. The result is capped
					// at 1440, the end of the day.
					int newStartMin = oProfileSchedConv.getStartMin() + (schedOffset / 60);
					if (newStartMin > (24 * 60)) {
						newStartMin = 24 * 60;
					}

					oProfileSchedConv.setStartMin(newStartMin);
				}

				List agentSchedList = null;
				//Add its scheduling information to the agents scheduling map
				if (agentsSchedMap.containsKey(hostId)) {
					agentSchedList = (List) agentsSchedMap.get(hostId);
				} else {
					agentSchedList = new LinkedList();
					agentsSchedMap.put(hostId, agentSchedList);
				}
				agentSchedList.add(oProfileSchedConv);
			}
		}
		// Just make sure the error may be of warning level
		catch (SQLException e) {
			StringBuffer sb = new StringBuffer(300);
			sb.append("updateActiveAgentsSched: failed (on SQLException) to get last times for hosts for DB :").append(dbCtx.toString());
			sb.append("\nThe reason may be because a specific profile database was not available");
			sb.append("\nAgent Scheduling will not be updated for the following profile DB: ").append(dbCtx.toString());
			sb.append("\nError Description: ").append(e.toString());
			_category.warn(sb);

		} catch (Exception e) {
			StringBuffer sb = new StringBuffer(300);
			sb.append("updateActiveAgentsSched: catching general excetion.");
			sb.append("\nAgent Scheduling will not be updated for the following profile DB: ").append(dbCtx.toString());
			sb.append("\nError Description: ").append(e.toString());
			_category.warn(sb);

		} finally {
			DSUtil.recycle(exec);
		}

	}

	private TMCListResponse _getProfileAssindHosts() {
		List resList = new LinkedList();

		Field[] resultFields = { DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID };

		SelectQuery select = DatabaseQueryFactory.createSelect();
		for (int i = 0; i < resultFields.length; i++) {
			select.addField(resultFields[i]);
		}

		// Execute the query and get the resultset
		ResultSet rs = null;
		QueryExecutor exec = null;

		try {
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			rs = exec.executeAndGetResultSet();

			while (rs.next()) {
				HashMap assingedHost = new HashMap();
				for (int i = 0; i < resultFields.length; i++) {
					String fieldName = resultFields[i].getAlias();
					assingedHost.put(fieldName, rs.getString(fieldName));
				}
				resList.add(assingedHost);
			}
		} catch (SQLException e) {
			String errMsg = "Couldn't get host profiles list.";
			_category.error(errMsg, e);
			return new TMCListResponse(e, errMsg);
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return new TMCListResponse(resList);
	}

	/**
	 * Helper Function - get the agents on down time - the returned Set contains only the host id's that are not assigned to any running profile
	 * 
	 * @return updated Set Object, or null on failure.
	 */
	private Set _getAgentsOnDownTime(Set allAgentsSet, Map profileActionStatusMap, Map assingedHostsPerPforfileMap) {
		HashSet inactiveHostsSet = null;
		List assingedHostForProfileList;
		Integer sessionAction;
		Integer profile_id;
		Integer hostId;
		ProfileHosts oProfileHosts;
		try {
			if (allAgentsSet == null || assingedHostsPerPforfileMap == null || profileActionStatusMap == null) {
				_category.warn("_getAgentsOnDownTime: Cannot get ActionsStatusMap since one of the parameters given was null.");
				return null;
			}

			//Init the agents on down time
			inactiveHostsSet = new HashSet(allAgentsSet);

			// Now for each profile - if it is running extract all its assigned hosts and remove those hosts from the down time agents.
			Set profileIdsSet = assingedHostsPerPforfileMap.keySet();
			Iterator profileIter = profileIdsSet.iterator();
			while (profileIter.hasNext()) {
				profile_id = (Integer) profileIter.next();

				sessionAction = (Integer) profileActionStatusMap.get(profile_id);
				//check if the profile is currently running
				if (sessionAction != null
						&& sessionAction.intValue() == 1) {

					//get the information about this profile from the assingedHostsPerPforfileMap
					oProfileHosts = (ProfileHosts) assingedHostsPerPforfileMap.get(profile_id);
					if (oProfileHosts == null) {
						_category.warn("Internal Error (not Fatal): cannot get assigned hosts for profile " + profile_id + " since object is null. Continue handling other profiles.");
						continue;
					}
					//Do little sanity check
					if (oProfileHosts.getProfileId() != profile_id.intValue()) {
						_category.error("Internal function error. Logic problem.");
						return null;

					}

					assingedHostForProfileList = oProfileHosts.getAssignedHosts();
					if (assingedHostForProfileList == null) {
						continue;
					}

					//go over the hosts that were assigned to this profile and remove them from the set
					ListIterator hostsIdsIter = assingedHostForProfileList.listIterator();
					while (hostsIdsIter.hasNext()) {
						hostId = (Integer) hostsIdsIter.next();

						//Now remove this host from the set and fetch the next one
						inactiveHostsSet.remove(hostId);
						//Check wether we can break the while loop earlier
						if (inactiveHostsSet.isEmpty()) {
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			_category.error("General Exception thrown. Cannot get agents on down time.", e);
			inactiveHostsSet = null;
		}
		return inactiveHostsSet;
	}

	/**
	 * Helper Function - builds a set of the host id's that are the keys of the given hosts map.
	 * 
	 * @return the host id's set, or null if no map was given.
	 */
	private Set _buildHostsSet(Map hostsMap) {
		if (_category.isDebugEnabled()) {
			_category.debug("START  -  _buildHostsSet");
		}

		HashSet hostSet = null;
		if (hostsMap != null) {
			hostSet = new HashSet(hostsMap.keySet());
		}
		if (_category.isDebugEnabled()) {
			_category.debug("END  -  _buildHostsSet");
		}
		return hostSet;
	}

	//getHosts
	public TMCElementResponse getHosts() throws RemoteException {
		DbContext ManagCtx;

		Element rslt = null;

		SelectQuery query = DatabaseQueryFactory.createSelect();

		try {
			ManagCtx = TMCUtil.getManagementDbContext();

			// from all the DB
			Table hosts = new Table("HOSTS");
			query.addTable(hosts);
			query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
			query.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
			query.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
			query.addField(DBScheme.MngObj.HOSTS_cols.H_IP);

			rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
		} catch (Exception e) {
			return new TMCElementResponse(ERROR_CANNOT_GET_AGENTS, "Can't read hosts list: " + e.getMessage());
		} finally {
			query.recycle();
		}

		return new TMCElementResponse(rslt);
	}

	/**
	 * Helper Function - fills the hosts map (host id -> host attributes) and the host name -> host id map with the reporting hosts.
	 * 
	 * @param hostsMap
	 * @param hostNameToIdMap
	 * 
	 * @return true on success, false otherwise
	 */
	private boolean _buildHostsMapHelpers(Map hostsMap, Map hostNameToIdMap) throws RemoteException {
		_category.debug("START  -  _buildHostsMapHelpers");
		TMCListResponse resp = null;
		int reportingHostsTypeMask = 0;
		// Mask of reporting host types. Bit 1 is BPM, 8 is SiteScope and 0x4000 is the operations
		// agent type. getHosts keeps a host when any of these bits overlap its type.
		reportingHostsTypeMask |= 1;

		//Add the SiteScope type to that mask
		reportingHostsTypeMask |= 8;

		//Add the HP Operations Agents type to that mask
		reportingHostsTypeMask |= 0x4000;

		try {
			try {
				resp = this.getHosts(reportingHostsTypeMask);
			} catch (RemoteException e) {
				_category.error("_buildAssingedHostsPerProfileMap: Cannot get hosts. RemoteExcepti thrown on getHosts.", e);
				return false;
			}
			if (resp.isFailure()) {
				_category.error("_buildAssingedHostsPerProfileMap: Cannot get hosts. Error description: " + resp.getDescription());
				return false;
			}
			List hostsList = (LinkedList) resp.getRetVal();

			ListIterator iter = hostsList.listIterator();
			while (iter.hasNext()) {
				Map hostAttributes = (HashMap) iter.next();
				String strHostId = (String) hostAttributes.get(DBScheme.MngObj.HOSTS_cols.H_ID.getAlias());
				Integer hostId = new Integer(strHostId);
				hostsMap.put(hostId, hostAttributes);

				String srrHostName = (String) hostAttributes.get(DBScheme.MngObj.HOSTS_cols.H_NAME.getAlias());
				// A duplicate host name overwrites the earlier id, so the last row read wins in
				// the name-to-id map.
				hostNameToIdMap.put(srrHostName, hostId);
			}

		} catch (Exception e) {
			_category.error("_buildAssingedHostsPerProfileMap: General exception in _buildHostSet", e);
			return false;
		}

		if (_category.isDebugEnabled()) {
			_category.debug("END  -  _buildAssingedHostsPerProfileMap");
		}

		return true;
	}

	/**
	 * Helper Function - builds the map of profile id -> ProfileHosts (the hosts assigned to the profile).
	 * 
	 * @return the map, or null on failure
	 */
	private Map _buildAssingedHostsPerProfileMap() {
		if (_category.isDebugEnabled()) {
			_category.debug("START  -  _buildAssingedHostsPerProfileMap");
		}
		//init the assigned hosts per profile map
		HashMap assingedHostsPerProfileMap = null;
		assingedHostsPerProfileMap = new HashMap();
		try {
			Integer profile_id = null;
			Integer host_id = null;
			TMCListResponse resp = null;

			//Get  the Assinged hosts per profile
			resp = _getProfileAssindHosts();

			if (resp.isFailure()) {
				_category.error("_buildAssingedHostsPerProfileMap: failed calling _getProfileAssindHosts: " + resp.getDescription());
				return null;
			}

			List assignedHostsList = null;
			assignedHostsList = (LinkedList) resp.getRetVal();
			if (assignedHostsList == null) {
				_category.error("_buildAssingedHostsPerProfileMap: Cannot get assingedHostsList.");
				return null;
			}

			ListIterator iter = assignedHostsList.listIterator();
			while (iter.hasNext()) {
				Map assingedHostAttributes = (HashMap) iter.next();
				profile_id = new Integer((String) assingedHostAttributes.get(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID.getAlias()));
				// Session and host ids come back as strings. A null or non-numeric value sends the
				// method to the catch, which returns null for the whole map.
				host_id = new Integer((String) assingedHostAttributes.get(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID.getAlias()));

				// get the object of this profile id from the map
				ProfileHosts oProfileHosts = null;
				if (assingedHostsPerProfileMap.containsKey(profile_id)) {
					oProfileHosts = (ProfileHosts) assingedHostsPerProfileMap.get(profile_id);
				} else {
					oProfileHosts = new ProfileHosts(profile_id);
					assingedHostsPerProfileMap.put(profile_id, oProfileHosts);
				}
				oProfileHosts.addHost(host_id);
			}

		} catch (Exception e) {

			_category.error("_buildAssingedHostsPerProfileMap: General exception occurred. ", e);
			assingedHostsPerProfileMap.clear();
			assingedHostsPerProfileMap = null;
		}

		if (_category.isDebugEnabled()) {
			_category.debug("END  -  _buildAssingedHostsPerProfileMap");
		}

		return assingedHostsPerProfileMap;
	}

	/**
	 * Method returns all Locations belonging to a given locationSetID - all of them or only those that are in the default pack.
	 * 
	 * @param locationSetID int
	 * @param onlyDeafultPackLocations boolean - if true, only locations belonging to the default pack will be returned. If false, all Locations belonging the given location set will be returned.
	 * 
	 * @return TMCListResponse containing a list of {@link LocationTBO} if response is Success.
	 * 
	 */
	public TMCListResponse getLocationsByLocationSetID(int locationSetID, boolean onlyDeafultPackLocations) throws RemoteException {
		TMCListResponse resp = null;
		QueryExecutor exec = null;
		SelectQuery select = null;

		try {
			// Query the Management DB
			DbContext context = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect();

			LocationTBOFactory.addQueryFields(select);
			//Add the indicator for DefaultPack or not
			select.addField(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_LOCATION_ID);
			select.addField(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_LOCATION_SET_ID);
			select.addField(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_IS_IN_DEFAULT_PACK);

			// now the tables and conditions
			select.addTable(DBScheme.MngObj.LOCATIONS);
			select.addTable(DBScheme.MngObj.LOCATION_SET_DETAILS);

			select.addCondition(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_LOCATION_ID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
			select.addCondition(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_LOCATION_SET_ID, Condition.EQ, locationSetID);
			// A value of 1 in LSD_IS_IN_DEFAULT_PACK marks a default-pack location.
			if (onlyDeafultPackLocations) {
				select.addCondition(DBScheme.MngObj.LOCATION_SET_DETAILS_cols.LSD_IS_IN_DEFAULT_PACK, Condition.EQ, 1);

			}
			// issue the query
			exec = QueryExecutorFactory.create(context, select);
			ResultSet rs = exec.executeAndGetResultSet();

			// creating a list of LocationTBO objects corresponding the the retrieved data
			List list = null;
			list = LocationTBOFactory.createMultiple(rs);

			resp = new TMCListResponse(list);

		} catch (Exception e) {
			String errMsg = "Failed to get Locations by LocationSet ID #" + locationSetID;
			_category.error(errMsg, e);
			resp = new TMCListResponse(e, errMsg);
			return resp;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return resp;

	}

	private int _getLocationID(int hostID) {

		ConditionImpl cond = new ConditionImpl(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);
		Integer rslt = (Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), "H_LOCID", "HOSTS", where, Integer.class);
		if (rslt != null) {
			return rslt.intValue();
		} else
			return -1;
	}

	/**
	 * Helper method - Get a list of host id's fro a given profile id
	 * 
	 * @param pofileId
	 * @param assingedHostsPerPforfileMap
	 * 
	 * @return the assigned host id's, or an empty list if none were found
	 */
	private List _getHostIdsForProfile(Integer pofileId, Map assingedHostsPerPforfileMap) {
		List assingedHostForProfileList;

		//get the information about this profile from the assingedHostsPerPforfileMap
		ProfileHosts oProfileHosts = (ProfileHosts) assingedHostsPerPforfileMap.get(pofileId);
		if (oProfileHosts == null) {
			_category.debug("Could not locate the assinged hosts for profile_id: " + pofileId);
			// A fresh empty list is returned, so callers may read its size without a null check.
			return new LinkedList();
		}

		//checking if there are any hosts assigned to the profile
		assingedHostForProfileList = oProfileHosts.getAssignedHosts();

		if (assingedHostForProfileList == null) {
			_category.debug("Could not locate the assinged hosts for profile_id: " + pofileId);
			return new LinkedList();
		} else {
			_category.debug("Session id: " + pofileId + "hostsIdList: " + assingedHostForProfileList.toString() + " -- ( " + assingedHostForProfileList.size() + " elements )");
		}

		return assingedHostForProfileList;
	}

	public TMCMapResponse getAgentsReportDetails() throws RemoteException {

		try {
			Map hostsMap = new HashMap();
			Map hostNametoIdMap = new HashMap();
			Map agentsReportDetailsMap = null;
			Integer agentId;

			boolean buildMethodHelpers = _buildHostsMapHelpers(hostsMap, hostNametoIdMap);
			if (buildMethodHelpers == false) {
				return new TMCMapResponse(ERROR_CANNOT_GET_AGENTS, "failed get agent list from HOSTS table");
			}

			//build the All Active Agents main group - get host set
			Set allReportingHosts = _buildHostsSet(hostsMap);

			//Get the actions status map - by calling profiles TBP
			Map profileActionStatusMap = _getProfileActionStatusMap();

			//Get the assigned agents list per profile - profile_id->assigned hosts
			Map assingedHostsPerPforfileMap = _buildAssingedHostsPerProfileMap();
			if (assingedHostsPerPforfileMap == null) {
				// Processing continues with a null map. The down-time set will then be null, and
				// every agent is marked unscheduled.
				_category.warn("_getAgentsOnDownTime: cannot get assigned agents for any profile");
			}

			//Filter out the non running profiles their hosts list
			Set agentsOnDownTime = _getAgentsOnDownTime(allReportingHosts, profileActionStatusMap, assingedHostsPerPforfileMap);

			// get all Active Agents' last reported data time
			Map lastReportDataTimesMap = null;
			lastReportDataTimesMap = getLastReportedDataTime(assingedHostsPerPforfileMap);

			// get the all Active Agents scheduling

			TMCMapResponse activeAgentsSchedulingRes = _getActiveAgentsScheduling(hostNametoIdMap, hostsMap);

			Date localTime = new Date();
			Calendar myCal = Calendar.getInstance();
			// This is the server's own GMT offset in minutes, zone plus daylight saving. For
			// example, GMT+2 with one hour of DST gives (7200000 + 3600000) / 60000 = 180.
			int gmtLocalOffsetInMinutes = (myCal.get(Calendar.ZONE_OFFSET) + myCal.get(Calendar.DST_OFFSET)) / (60 * 1000);

			Map activeAgentsSchedulingMap = null;
			if (activeAgentsSchedulingRes.isFailure()) {
				String msg = "Failed getting agents scheduling. Error Description:  " + activeAgentsSchedulingRes.getDescription();
				_category.warn(msg);
			} else {
				activeAgentsSchedulingMap = activeAgentsSchedulingRes.getMap();
			}

			// Create the AgentsReportDetails Map Response Object
			agentsReportDetailsMap = new HashMap(allReportingHosts.size());
			HostReportDetails oHostReportDetails = null;

			// now build the output - Map of host id -> HostReportDetails Objects
			Iterator allReportingHostsIter = null;
			allReportingHostsIter = allReportingHosts.iterator();
			while (allReportingHostsIter.hasNext()) {
				agentId = (Integer) allReportingHostsIter.next();
				Map agentProps = (Map) hostsMap.get(agentId);

				//Check the Agent's type
				String strAgentType = (String) agentProps.get(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID.getAlias());
				Integer nAgentType = new Integer(strAgentType);

				//Init the agent's scheduling and max frequency minutes
				int maxFreq = Integer.MAX_VALUE;
				boolean isScheduled = false;

				// A null down-time set means it could not be computed, for example because the
				// action status map or the profile map was null. Every agent then falls through to
				// the not-scheduled branch below.
				if (agentsOnDownTime != null && !agentsOnDownTime.contains(agentId)) {
					if (activeAgentsSchedulingMap == null) {
						_category.error("getAgentsReportDetails: Can't get scheduling information for all Active Agents");
						// Agents which suppose to report should have scheduling
						if ((nAgentType.intValue() & 1) != 0) {
							isScheduled = false;
							maxFreq = -1;

							//If this is not a "BPM Agent"- this is 'SiteScope' - 'OM/BAC' - no need for scheduling
						} else {
							isScheduled = true;
							maxFreq = -1;
						}
					}

					else {
						if ((nAgentType.intValue() & 1) == 0) {
							isScheduled = true;
							maxFreq = -1;
						}

						//Get scheduling information for BPM Agents
						else {
							List agentSchedList = (List) activeAgentsSchedulingMap.get(agentId);
							if (agentSchedList == null) {
								_category.debug("getAgentsReportDetails: Scheduling infromation wasn't found for AA host id " + agentId + ". Assuming this agent does not suppose to run.");
								isScheduled = false;
								maxFreq = -1;
							} else {
								ListIterator schedIter = agentSchedList.listIterator();
								while (schedIter.hasNext()) {
									ProfileSchedConv oProfileSchedConv = (ProfileSchedConv) schedIter.next();

									//check if this profile is currently running
									int profileIdForThisSched  = oProfileSchedConv.getProfileId();
									// profileActionStatusMap can be null when the profiles lookup
									// failed. It is used here without a check, so in that case the
									// exception is caught below and the whole call fails.
									Integer nSessionAction = (Integer) profileActionStatusMap.get(new Integer(profileIdForThisSched));
									if (nSessionAction == null){
										StringBuffer sb = new StringBuffer(300);
										sb.append("getAgentsReportDetails: cannot find session action for profile id: ");
										sb.append(profileIdForThisSched);
										sb.append("\nThis Agnet's scheduling will not be counted. Agent id: ");
										sb.append(agentId);
										_category.warn(sb.toString());
										continue; // protection in case of sessionAction cannot be retrieved (others will continue to be handled)
									}
									// Only profiles whose session action is 1 count; 1 is the same
									// value used elsewhere in this class for a running profile.
									if (nSessionAction.intValue() == 1) {

										String strAgentGmtOffsetInMin = (String) agentProps.get(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF.getAlias());
										int nAgentGmtOffsetInMin = Integer.parseInt(strAgentGmtOffsetInMin);
										// The agent's H_TIME_DIFF is negated before the schedule
										// check, so a stored 120 is passed as -120. A null or
										// non-numeric H_TIME_DIFF throws here and fails the whole
										// report, not just this agent.
										boolean timeInSchedule = oProfileSchedConv.isTimeInSchedule(localTime, gmtLocalOffsetInMinutes, -1 * nAgentGmtOffsetInMin);
										if (timeInSchedule) {
											isScheduled = true;
											int freqMin = oProfileSchedConv.getFreqMin();
											// When several running profiles cover the agent right
											// now, the smallest frequency in minutes is kept.
											if (freqMin < maxFreq) {
												maxFreq = freqMin;
											}
										}
									}
								}
							}
						}
					}
				}

				else { // agent is on down time, or the down time agents are unknown
					isScheduled = false;
					maxFreq = -1;
				}
				// MAX_VALUE still here means no running, in-schedule profile lowered it, so it is
				// reported as -1 like the other no-frequency cases.
				if (maxFreq == Integer.MAX_VALUE) {
					maxFreq = -1;
				}

				Date lastReportTime = null;
				if (lastReportDataTimesMap != null) {
					lastReportTime = (Date) lastReportDataTimesMap.get(agentId);
				}
				oHostReportDetails = new HostReportDetails(lastReportTime, isScheduled, maxFreq);
				agentsReportDetailsMap.put(agentId, oHostReportDetails);
			}

			return new TMCMapResponse(agentsReportDetailsMap);
		} catch (Exception e) {
			_category.warn("getLastReportedDataTime failed", e);
			return new TMCMapResponse(e, "getAgentsReportDetails failed");
		}
	}

	/**
	 * Helper Method
	 * 
	 * @return Date
	 */
	private Date _getDatabaseGMTTime() {
		ServerTBP server = null;
		TMCDateResponse resp = null;
		Date date = null;
		boolean bExcaptionThrown = false;
		try {
			server = ServerFactory.create();
			resp = server.getDatabaseGMTTime();

		} catch (Exception e) {
			bExcaptionThrown = true;
			_category.warn("Failed to get Topaz syncronization clock due to exception:" + e.getClass().getName() + " message=" + e.getMessage());
		} finally {
			BizProcessUtils.removeEJBObject(server);
		}

		// use the database time if it was retrieved, otherwise the local time
		if (resp.isSuccess() && !bExcaptionThrown) {
			date = resp.getDate();
		} else {
			date = new Date();
		}

		//minimize the difference between local time and GMT time
		Calendar myCal = Calendar.getInstance();
		int gmtLocalOffsetInMillis = (myCal.get(Calendar.ZONE_OFFSET) + myCal.get(Calendar.DST_OFFSET));
		// The local zone and DST offset are subtracted, so with a GMT+2 server 14:00 becomes
		// 12:00.
		date.setTime(date.getTime() - gmtLocalOffsetInMillis);

		resp.setRetVal(date);
		return date;
	}

	/**
	 * Helper Function - Get the actions status map - by calling profiles TBP
	 * 
	 * @return profileActionStatusMap: profile id->action status
	 */
	private Map _getProfileActionStatusMap() {
		if (_category.isDebugEnabled()) {
			_category.debug("START  -  _getProfileActionStatusMap");
		}
		Map profileActionStatusMap = null;
		ProfilesTBP profiles = null;
		try {
			profiles = ProfilesFactory.create();
			// The argument is passed through to the profiles service unchanged. A null result here
			// makes every running check fail downstream.
			profileActionStatusMap = profiles.getActionsStatusMap(25);

		} catch (RemoteException e) {

			_category.error("_getProfileActionStatusMap: RemoteException thorown while calling  profiles.getActionsStatusMap()", e);
			profileActionStatusMap = null;
		} catch (Exception e) {
			_category.error("_getProfileActionStatusMap: Exception thorown while calling  profiles.getActionsStatusMap()", e);
			profileActionStatusMap = null;
		} finally {
			BizProcessUtils.removeEJBObject(profiles);
		}

		if (_category.isDebugEnabled()) {
			_category.debug("END  -  _getProfileActionStatusMap");
		}

		return profileActionStatusMap;
	}

	//getAgentsInRunningProfiles
	public TMCElementResponse getAgentsInRunningProfiles() throws RemoteException {

		DbContext ManagCtx;

		Element rslt = null;

		SelectQuery select = null;

		try {
			ManagCtx = TMCUtil.getManagementDbContext();

			select = DatabaseQueryFactory.createSelect();

			//get the host information
			select.setDistinct(true);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
			select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);

			select.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
			select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
			// Only hosts in sessions whose action is "1" are listed. DISTINCT removes a host that
			// is in several such sessions.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, Condition.EQ, "1");

			rslt = DSUtil.runSelectQueryToXML(ManagCtx, select, _category);
		} catch (Exception e) {
			return new TMCElementResponse(ERROR_CANNOT_GET_AGENTS, "Can't read alert dependencies: " + e.getMessage());
		} finally {
			select.recycle();
		}

		return new TMCElementResponse(rslt);

	}


	/**
	 * Returns the details of the hosts of the single host type given by the host type mask.
	 */
	public TypedHostDetails[] getHostsDetails(int hostTypeMask) throws java.rmi.RemoteException, TMCException {

		if (_category.isDebugEnabled()) {
			_category.debug("getHostsDetails: host type mask = " + hostTypeMask);
		}

		// Get the management data base
		/* Execute the query and get the resultset */
		ResultSet rs = null;
		QueryExecutor exec = null;
		DbContext mngCtx = null;
		HashMap hostsMap = new HashMap();

		SelectQuery query = null;

		try {
			// get host type
			int[] hostTypes = HostHelper.getHostTypesNotMasked(hostTypeMask);
			
			// The mask must decode to exactly one host type. Zero types, several types or a null
			// result is rejected.
			if (null == hostTypes || hostTypes.length != 1) {
				_category.error("getHostsDetails: Invalid host type mask = " + hostTypeMask);
				throw (new TMCException("getHostsDetails: Invalid host type mask = " + hostTypeMask));
			} else {
				int hostType = hostTypes[0];
				
				mngCtx = TMCUtil.getManagementDbContext();
				query = DatabaseQueryFactory.createSelect(mngCtx.getDbType());
				query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
				query.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTSTATUS);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTERROR);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTERRORTIME);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_REMARK);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME);
				query.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);

				query.addField(DBScheme.MngObj.HOSTS_cols.H_PORT_NO);

				query.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME);
				query.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);

				query.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
				query.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
				query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, Condition.EQ, hostType);
				query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID, Condition.EQ,
						DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID);

				// The query joins the host properties table, so each host appears once per
				// property row. Ordering by H_ID groups those rows. The map below merges them into
				// one TypedHostDetails per host.
				query.orderBy().add(DBScheme.MngObj.HOSTS_cols.H_ID);

				// Execute the query and get the resultset
				exec = QueryExecutorFactory.create(mngCtx, query);
				rs = exec.executeAndGetResultSet();

				// Iterate and add the records into the list
				while (rs.next()) {

					int actualHostTypeMask = rs.getInt("H_HOSTTYPE_ID");

					// The type in HOSTS must overlap the requested mask, in addition to the join
					// on the single host type.
					if ((hostTypeMask & actualHostTypeMask) > 0) {
						TypedHostDetails hostDetails = null;
						int hostId = rs.getInt("H_ID");
						// This is a later row for a host already seen. Only the property name and
						// value from this row are applied.
						if (hostsMap.containsKey(new Integer(hostId))) { // already have entry for this, fill the "versionable" fields and last contact time from the hosts_hosts_types_prop table
							hostDetails = (TypedHostDetails) hostsMap.get(new Integer(hostId));

						} else {
							hostDetails = new TypedHostDetails();
							hostsMap.put(new Integer(hostId), hostDetails);
							hostDetails.setHostId(hostId);
							hostDetails.setHostIP(rs.getString("H_IP"));
							hostDetails.setHostName(rs.getString("H_NAME"));
							hostDetails.setHostTypeMask(actualHostTypeMask);
							hostDetails.setLastError(rs.getString("H_LASTERROR"));
							hostDetails.setLastErrorTime(rs.getDate("H_LASTERRORTIME"));
							hostDetails.setLocationName(rs.getString("L_LOCNAME"));
							hostDetails.setLastPingTime(rs.getDate("H_LASTPINGTIME"));
							hostDetails.setHostVersion(rs.getString("H_VERSION"));
							hostDetails.setRemark(rs.getString("H_REMARK"));
							hostDetails.setTimeDiff(rs.getInt("H_TIME_DIFF"));
							String physicalLocation = rs.getString("H_PHYSICAL_LOCATION");
							// A non-numeric physical location is ignored, and the physical
							// location id is left unset.
							try {
								int physLocId = Integer.parseInt(physicalLocation);
								hostDetails.setPhysicalLocationId(physLocId);
							} catch (NumberFormatException nfe) {
								// this is not a number. somehow, this can happen
							}
						}

						//set the ixternal information that may be specific to certain agents
						//
						String propName = rs.getString("HHTP_PROP_NAME");
						if (propName != null) {
							String propValue = rs.getString("HHTP_PROP_VALUE");
							if (propName.equals(HostHelper.HOST_LAST_PING)) {
								// A last-ping property is epoch milliseconds and overrides
								// H_LASTPINGTIME. A non-numeric value aborts the whole call as a
								// TMCException.
								hostDetails.setLastPingTime(new Date(Long.parseLong(propValue)));
							} else if (propName.equals(HostHelper.HOST_VERSION)) {
								hostDetails.setHostVersion(propValue);
							} else if (propName.equals(HostHelper.INSTALLED_PATCHES)) {
								hostDetails.setInstalledPatches(propValue);
							} else if (propName.equals(HostHelper.HOST_PROTOCOL)) {
								hostDetails.setProtocol(propValue);
							} else if (propName.equals(HostHelper.HOST_PORT)) {
								hostDetails.setPort(Integer.parseInt(propValue));
							} else if (propName.equals(HostHelper.HOST_ALLOWED_TO_RUN_PCBD)) {
								hostDetails.setAllowedToRunPCBD(propValue);
							} else if (propName.equals(HostHelper.HOST_BUILD_NUMBER)) {
								hostDetails.setBuildNumber(propValue);
							}
						} // else(propName != null)				
					}
				} // while
			} // else host types array is not empty

		} catch (Exception e) {
			_category.error("getHostsDetails: Can't get hosts list.", e);
			throw new TMCException(e.getMessage(), e);
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(query);
		}

		Collection col = hostsMap.values();
		TypedHostDetails[] hosts = (TypedHostDetails[]) col.toArray(new TypedHostDetails[0]);
		return hosts;

	}	

	
	/**
	 * @inheritDoc
	 */
	public Map getLocationsForHosts(String[] hostNames) throws RemoteException {		
		SelectQuery select = null;

		QueryExecutor exec = null;

		try {	
			Vector hostsVec = new Vector();
			for (int i=0; i < hostNames.length; i++)
				hostsVec.add(hostNames[i]);
			
			select = DatabaseQueryFactory.createSelect("HOSTS");
			select.addTable("LOCATIONS");
			select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
			select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
			select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
			// An empty hostNames array builds an empty IN list. A name that shows up in several
			// rows keeps only its last location.
			select.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_NAME, hostsVec));
			select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			Map result = new HashMap();
			while (rs.next()) {
				String hostName = rs.getString("H_NAME");
				LocationTBO locationTBO = LocationTBOFactory.create(rs);				
				result.put (hostName, locationTBO);
			}

			return result;
		} catch (Exception e) {
			// Every failure, including a null hostNames, is wrapped as a RemoteException.
			throw new RemoteException ("Error in getLocationsForHosts", e);
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}
}
