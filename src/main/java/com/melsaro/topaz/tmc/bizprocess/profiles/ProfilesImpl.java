package com.melsaro.topaz.tmc.bizprocess.profiles;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.prop_bag_array;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DbDimensionResultXDRBuilder;
import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizobjects.dimensions.NotSupportedDimensionException;
import com.melsaro.topaz.tmc.bizobjects.dimensions.dimensions_request;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.CreateProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.CreateProfileHelper;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.DbCleaner;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.ProfilesCustomersCache;
import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterXDRBuilder;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Remote business process for the profiles collection: lists, creates, clears and deletes the
 * profiles that the management database records as SESSIONS rows, and reads and bumps their
 * version counters. Work on a single profile is left to the profile TBP.
 */
public class ProfilesImpl extends TopazStatelessBizProcessDecorator implements ProfilesTBP
{
	/**
	 * The field is transient, so it is null after deserialization; init restores it.
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(ProfilesImpl.class);

	/** SESSIONS rows of this type are databases, not profiles. */
	private static final int DATABASE_SESSION_TYPE = 5;

	/** The J2EE profile type (CreateProfileFactory builds types 1 and 4 with the active agent helper). */
	private static final int J2EE_PROFILE_TYPE = 4;

	/** SESSION_ACTION of a running profile. */
	private static final int RUNNING_ACTION = 1;

	/** The invoke API that reads profile settings, and its statement for all profiles. */
	private static final String GET_PROFILE_SETTINGS_API_NAME = "GetProfileSettings";
	/**
	 * This statement number is passed to invoke together with the API id that is looked up by
	 * GET_PROFILE_SETTINGS_API_NAME.
	 */
	private static final int API_GET_PROFILE_SETTINGS = 1;

	/** Bits of a profile types mask read by getProfileSettings, as the profile TBP does. */
	private static final int NUMBER_OF_PROFILE_TYPES = 10;

	/** Bits of a long session types mask. */
	private static final int SESSION_TYPES_MASK_BITS = 64;

	/**
	 * These are the table and columns of the lock rows that getLockStatus reads.
	 */
	private static final Table LOCKED_ENTITIES = new Table("LOCKED_ENTITIES");
	private static final Field LE_ENTITY_ID = new Field("LE_ENTITY_ID", LOCKED_ENTITIES);
	private static final Field LE_ENTITY_TYPE_ID = new Field("LE_ENTITY_TYPE_ID", LOCKED_ENTITIES);
	private static final Field LE_LOCKED_STATUS = new Field("LE_LOCKED_STATUS", LOCKED_ENTITIES);

	public ProfilesImpl()
	{
	}

	/**
	 * Readies the instance for a bean creation: restores the logger and checks that the management
	 * database, which holds the profiles, can be reached.
	 *
	 * @return false if no connection to the management database could be had
	 */
	public boolean init()
	{
		if (_category == null)
		{
			_category = Log4jCategoryFactory.getInstance(ProfilesImpl.class);
		}
		DbContext mngCtx = TMCUtil.getManagementDbContext(_category);
		Connection conn = null;
		try
		{
			// The connection only tests that the database can be reached. It is released at once
			// in finally.
			conn = DSUtil.getConnection(mngCtx);
			return conn != null;
		}
		catch (Exception e)
		{
			_category.error("Can't reach the management database " + mngCtx, e);
			return false;
		}
		finally
		{
			if (conn != null)
			{
				DSUtil.releaseConnection(mngCtx, conn);
			}
		}
	}

	// ------------------------------------------------------------------ profile lists

	public ProfileTBO[] getProfiles(int[] ids) throws RemoteException
	{
		// Null or empty ids answer an empty array without touching the database. An SQL failure
		// answers null, not a failure response.
		if (ids == null || ids.length == 0)
		{
			return new ProfileTBO[0];
		}
		try
		{
			// Database rows are not excluded, so the id of a database session is returned too.
			SelectQuery select = _selectProfileRows(false, false);
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, ids));
			List profiles = _readProfiles(select, null);
			return (ProfileTBO[]) profiles.toArray(new ProfileTBO[profiles.size()]);
		}
		catch (SQLException e)
		{
			_category.error("Failed to read the profiles " + _idsToString(ids), e);
			return null;
		}
	}

	public TMCMapResponse getProfiles() throws RemoteException
	{
		// The map is keyed by Integer id. Database sessions are left out.
		return _getProfilesMap(_selectProfileRows(true, false), "Failed to read the profiles.");
	}

	public TMCMapResponse getProfilesByType(int profileType) throws RemoteException
	{
		return getProfilesByTypes(new int[] {profileType});
	}

	public TMCMapResponse getProfilesByTypes(int[] profileTypes) throws RemoteException
	{
		// No types answer an empty map, not every profile.
		if (profileTypes == null || profileTypes.length == 0)
		{
			return new TMCMapResponse(new HashMap());
		}
		SelectQuery select = _selectProfileRows(true, false);
		select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, profileTypes));
		return _getProfilesMap(select, "Failed to read the profiles of types " + _idsToString(profileTypes));
	}

	public TMCListResponse getProfilesByName(String name) throws RemoteException
	{
		try
		{
			SelectQuery select = _selectProfileRows(true, false);
			// The name must match exactly; no wildcards apply here, unlike showSessions.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, Condition.EQ, new BoundParameter("SESSION_NAME"));
			Map params = new HashMap();
			params.put("SESSION_NAME", name);
			return new TMCListResponse(_readProfiles(select, params));
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the profiles named '" + name + "'.";
			_category.error(msg, e);
			return new TMCListResponse(e, msg);
		}
	}

	/**
	 * The profiles of one customer that carry one of the given names.
	 */
	public TMCListResponse getProfilesByName(String[] names, int customerID) throws RemoteException
	{
		if (names == null || names.length == 0)
		{
			return new TMCListResponse(new ArrayList());
		}
		try
		{
			SelectQuery select = _selectProfileRows(true, false);
			// An unknown customer gives an empty list, not a failure.
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerID);
			// Each name gets its own bound parameter, so no name enters the SQL text. Example:
			// names {"a", "b"} bind SESSION_NAME0 = "a" and SESSION_NAME1 = "b".
			BoundParameter[] nameParams = new BoundParameter[names.length];
			Map params = new HashMap();
			for (int i = 0; i < names.length; i++)
			{
				nameParams[i] = new BoundParameter("SESSION_NAME" + i);
				params.put(nameParams[i].getName(), names[i]);
			}
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, nameParams));
			return new TMCListResponse(_readProfiles(select, params));
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the profiles of customer " + customerID + " by name.";
			_category.error(msg, e);
			return new TMCListResponse(e, msg);
		}
	}

	/**
	 * The ids (as strings) of the profiles that the host runs.
	 */
	public TMCListResponse getHostProfiles(int hostID) throws RemoteException
	{
		// A failure is passed on as it is. Otherwise only the ids are kept, in ascending id order.
		TMCListResponse profiles = getHostProfilesObj(hostID);
		if (profiles.isFailure())
		{
			return profiles;
		}
		List ids = new ArrayList();
		for (Iterator it = profiles.getList().iterator(); it.hasNext();)
		{
			ids.add(String.valueOf(((ProfileTBO) it.next()).getID()));
		}
		return new TMCListResponse(ids);
	}

	public TMCListResponse getHostProfilesObj(int hostID) throws RemoteException
	{
		try
		{
			SelectQuery select = _selectProfileRows(false, false);
			// Joins SESSIONS to HOSTSESSIONS by session id and keeps this host's rows. Database
			// rows are not excluded.
			select.addTable(DBScheme.MngObj.HOSTSESSIONS);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
			select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);
			return new TMCListResponse(_readProfiles(select, null));
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the profiles of host " + hostID + ".";
			_category.error(msg, e);
			return new TMCListResponse(e, msg);
		}
	}

	/**
	 * Keeps of the given ids those that name an existing profile.
	 */
	public TMCListResponse validateAvailableProfiles(int[] profileIDs) throws RemoteException
	{
		// The result is in ascending order. Duplicate ids and ids of database sessions are
		// dropped.
		List available = new ArrayList();
		if (profileIDs == null || profileIDs.length == 0)
		{
			return new TMCListResponse(available);
		}
		try
		{
			SelectQuery select = _selectProfileRows(true, false);
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, profileIDs));
			for (Iterator it = _readProfiles(select, null).iterator(); it.hasNext();)
			{
				available.add(new Integer(((ProfileTBO) it.next()).getID()));
			}
			return new TMCListResponse(available);
		}
		catch (SQLException e)
		{
			String msg = "Failed to validate the profiles " + _idsToString(profileIDs);
			_category.error(msg, e);
			return new TMCListResponse(e, msg);
		}
	}

	/**
	 * One property bag per profile row, with null columns left out. Database sessions are
	 * excluded.
	 */
	public TMCByteArrayResponse getProfilesAsXDR() throws RemoteException
	{
		return _encodeRows(_selectProfileRows(true, false), null, "Failed to read the profiles.");
	}

	/**
	 * The profiles whose SESSION_ACTION is running, in the format of getProfilesAsXDR.
	 */
	public TMCByteArrayResponse getActiveProfilesAsXDR() throws RemoteException
	{
		// Running means SESSION_ACTION equals RUNNING_ACTION.
		return _encodeRows(_selectProfileRows(true, true), null, "Failed to read the active profiles.");
	}

	// ------------------------------------------------------------------ customers and actions

	/**
	 * Maps each given profile id to its customer id; profiles that don't exist are left out.
	 */
	public TMCMapResponse getProfilesToCustomersMapping(int[] profileIDs) throws RemoteException
	{
		// Customers already in ProfilesCustomersCache are answered from it. Only the misses are
		// read, and each one read is cached for later calls.
		Map mapping = new HashMap();
		List missing = new ArrayList();
		for (int i = 0; profileIDs != null && i < profileIDs.length; i++)
		{
			Integer profileID = new Integer(profileIDs[i]);
			Integer customerID = ProfilesCustomersCache.getCustomerForProfile(profileID);
			if (customerID != null)
			{
				mapping.put(profileID, customerID);
			}
			else
			{
				missing.add(profileID);
			}
		}
		// Every id was cached, so the database is not read.
		if (missing.isEmpty())
		{
			return new TMCMapResponse(mapping);
		}

		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			DbContext mngCtx = TMCUtil.getManagementDbContext(_category);
			select = DatabaseQueryFactory.createSelect(mngCtx.getDbType());
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID);
			// Ids absent from SESSIONS stay out of the map and are not cached, so they are read
			// again on the next call.
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, missing));
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			while (rs.next())
			{
				Integer profileID = new Integer(rs.getInt(1));
				Integer customerID = new Integer(rs.getInt(2));
				ProfilesCustomersCache.setProfileCustomer(profileID, customerID);
				mapping.put(profileID, customerID);
			}
			return new TMCMapResponse(mapping);
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the customers of the profiles " + missing;
			_category.error(msg, e);
			return new TMCMapResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * Every profile with its customer, as result-set XML (SESSION_ID, SESSION_CUST_ID).
	 */
	public TMCElementResponse getProfilesCustomers() throws RemoteException
	{
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(DBScheme.MngObj.SESSIONS);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID);
		// Database rows are excluded. Rows are ordered by id so the XML comes out in the same
		// order each time.
		select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, DATABASE_SESSION_TYPE);
		select.orderBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		return _rowsElement(select, null, "Failed to read the customers of the profiles.");
	}

	/**
	 * Every profile with its action, as result-set XML (SESSION_ID, SESSION_ACTION).
	 */
	public TMCElementResponse getActionsStatus() throws RemoteException
	{
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(DBScheme.MngObj.SESSIONS);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
		select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, DATABASE_SESSION_TYPE);
		select.orderBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		return _rowsElement(select, null, "Failed to read the actions of the profiles.");
	}

	/**
	 * Maps profile id to SESSION_ACTION for the profiles whose type is in the bit mask (bit n-1
	 * for type n, 0 for all profiles). Returns null if the store can't be read.
	 */
	public Map getActionsStatusMap(int profileTypesMask) throws RemoteException
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			DbContext mngCtx = TMCUtil.getManagementDbContext(_category);
			select = DatabaseQueryFactory.createSelect(mngCtx.getDbType());
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
			// Example: mask 9 sets bits 0 and 3, which keeps types 1 and 4.
			if (profileTypesMask != 0)
			{
				select.addCondition(DSUtil.buildInClauseFromBitMask(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, profileTypesMask));
			}
			else
			{
				// A 0 mask means every profile but still no database rows.
				select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, DATABASE_SESSION_TYPE);
			}
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			Map actions = new HashMap();
			while (rs.next())
			{
				actions.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
			}
			return actions;
		}
		catch (SQLException e)
		{
			_category.error("Failed to read the actions of the profiles of types mask " + profileTypesMask, e);
			// A failure answers null, not an empty map, so callers must check for null.
			return null;
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * Sets the action of each profile through its profile TBP; stops at the first failure.
	 */
	public TMCResponse updateProfilesActions(int[] ids, int action) throws RemoteException
	{
		// A null ids array succeeds with nothing done. Profiles handled before a failing one keep
		// their new action.
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			ProfileTBP profile = null;
			try
			{
				profile = ProfileFactory.create(ids[i]);
				TMCResponse resp = profile.updateProfileActions(action);
				if (resp.isFailure())
				{
					_category.error("Failed to set action " + action + " of profile " + ids[i] + ": " + resp);
					return resp;
				}
			}
			catch (Exception e)
			{
				String msg = "Failed to set action " + action + " of profile " + ids[i] + ".";
				_category.error(msg, e);
				return new TMCResponseFailure(e, msg);
			}
			finally
			{
				// This runs on every path, including the early returns.
				BizProcessUtils.removeEJBObject(profile, _category);
			}
		}
		return new TMCResponseSuccess();
	}

	/**
	 * The lock rows (LE_ENTITY_ID, LE_LOCKED_STATUS) of the given profiles, as result-set XML; a
	 * profile without a row is not locked.
	 */
	public TMCResponse getLockStatus(int[] sessionIDs) throws RemoteException
	{
		// Unlike the list reads, an empty id list here is a failure with code -1.
		if (sessionIDs == null || sessionIDs.length == 0)
		{
			return new TMCResponseFailure(-1L, "No profile ids were given.");
		}
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(LOCKED_ENTITIES);
		select.addField(LE_ENTITY_ID);
		select.addField(LE_LOCKED_STATUS);
		// Only lock rows of the profile entity type are read.
		select.addCondition(LE_ENTITY_TYPE_ID, Condition.EQ, ENTITY_TYPES.PROFILE);
		select.addCondition(new In(LE_ENTITY_ID, sessionIDs));
		return _rowsResponse(select, null, "Failed to read the lock status of the profiles " + _idsToString(sessionIDs));
	}

	/**
	 * Selection of profiles is not kept: the management database has no column for it.
	 */
	public TMCResponse setSelected(long[] sessionIDs, long[] sessionTypes) throws RemoteException
	{
		// This always fails with code -1 and never reads its arguments.
		return new TMCResponseFailure(-1L, "setSelected is unavailable: the store keeps no selection state for profiles.");
	}

	// ------------------------------------------------------------------ settings and sessions

	/**
	 * Settings of all profiles whose type is in the mask and whose name matches the filter, through
	 * the GetProfileSettings invoke API (the profile TBP answers the same for one profile).
	 */
	public TMCResponse getProfileSettings(long profileTypeMask, String filter) throws RemoteException
	{
		InvokeTBP invoke;
		Integer apiId;
		try
		{
			invoke = new InvokeImpl();
			// The API id is looked up by name on every call.
			TMCResponse tempRet = invoke.getApiIdByName(GET_PROFILE_SETTINGS_API_NAME);
			if (tempRet.isFailure())
			{
				return tempRet;
			}
			apiId = (Integer) tempRet.getRetVal();
		}
		catch (Exception ex)
		{
			_category.fatal("failed to create the InvokeTBP", ex);
			return new TMCResponseFailure(ex, "failed to create the InvokeTBP");
		}

		DbContext dbCtx = TMCUtil.getManagementDbContext(_category);
		StringBuffer typesClause = new StringBuffer();
		// The types mask is rendered as SQL text for the management database's type and passed
		// through queryMap.
		DSUtil.buildWhereClauseFromMask(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, profileTypeMask, NUMBER_OF_PROFILE_TYPES).toDB(typesClause, dbCtx.getDbType());
		// No filter means every name, because % matches any text. A given filter is passed
		// unchanged, so it takes SQL wildcards, not the * and ? of showSessions.
		String nameFilter = (filter == null || filter.length() == 0) ? "%" : filter;

		Hashtable queryMap = new Hashtable();
		queryMap.put("SessionTypeID", typesClause.toString());
		queryMap.put("SessionName", nameFilter);
		// Both name keys get the same value.
		queryMap.put("SessionNameAccess", nameFilter);

		Connection conn = null;
		try
		{
			conn = DSUtil.getConnection(dbCtx);
			if (null == conn)
			{
				// Code -2 marks that no connection could be had.
				return new TMCResponseFailure(-2L, "Failed to get a connection in getProfileSettings");
			}
			return invoke.invoke(apiId.intValue(), API_GET_PROFILE_SETTINGS, queryMap, dbCtx, conn);
		}
		catch (Exception ex)
		{
			_category.fatal(ex.getMessage(), ex);
			return new TMCResponseFailure(ex, "Failed to 'invoke' in getProfileSettings");
		}
		finally
		{
			if (null != conn)
			{
				DSUtil.releaseConnection(dbCtx, conn);
			}
		}
	}

	/**
	 * Profile property arrays are not kept anywhere in the store, so this overload has nothing to
	 * answer with.
	 */
	public TMCResponse getProfileSettings(int type, long id, String propArrayNames) throws RemoteException
	{
		return new TMCResponseFailure(-1L, "getProfileSettings by property arrays is unavailable: the store keeps no profile property arrays. "
		                                   + "Use getProfileSettings(typesMask, nameFilter).");
	}

	/**
	 * Every SESSIONS row (profiles and databases) as result-set XML, one ROW per session.
	 */
	public TMCResponse showSessions() throws RemoteException
	{
		// A 0 mask, no name filter and customer 0 give every session, databases included.
		return showSessions(0L, null, 0);
	}

	/**
	 * The sessions whose type is in the bit mask (bit n-1 for type n; 0 for all types).
	 */
	public TMCResponse showSessions(long typesMask) throws RemoteException
	{
		return showSessions(typesMask, null, 0);
	}

	/**
	 * The sessions whose type is in the mask and whose name matches the wildcard filter.
	 */
	public TMCResponse showSessions(long typesMask, String nameFilter) throws RemoteException
	{
		return showSessions(typesMask, nameFilter, 0);
	}

	/**
	 * The sessions of one customer (0 for all) whose type is in the mask and whose name matches
	 * the wildcard filter (* any text, ? one character; null or empty for all).
	 */
	public TMCResponse showSessions(long typesMask, String nameFilter, int customerID) throws RemoteException
	{
		Map params = new HashMap();
		// params is filled with the name filter's bound value while the select is built, so it
		// must be built before the query runs.
		return _rowsResponse(_selectSessions(typesMask, nameFilter, customerID, params), params, "Failed to read the sessions of types mask " + typesMask);
	}

	/**
	 * The rows of showSessions(typesMask) as a prop_bag_array, one property bag per session.
	 */
	public TMCByteArrayResponse showSessionsAsXDR(long typesMask) throws RemoteException
	{
		Map params = new HashMap();
		return _encodeRows(_selectSessions(typesMask, null, 0, params), params, "Failed to read the sessions of types mask " + typesMask);
	}

	/**
	 * The store gives no rule telling a valid session from another, so this has nothing to answer
	 * with.
	 */
	public TMCByteArrayResponse showValidSessionsAsXDR() throws RemoteException
	{
		// This always fails with code -1.
		return new TMCByteArrayResponse(-1L, "showValidSessionsAsXDR is unavailable: the store defines no validity of sessions. Use showSessionsAsXDR.");
	}

	// ------------------------------------------------------------------ creation

	public TMCIntegerResponse createProfile(String name, int type, DbContext dbCtx, int nDbSessionId, int aggregationID, int timeDiff, String remark, int action, int customerID, int numOfBuckets) throws RemoteException
	{
		// Every value is boxed and passed on. userIDs stays null, which takes the creation path
		// without user permissions.
		return _createProfile(name, type, dbCtx, nDbSessionId, null, remark, new Integer(action), new Integer(aggregationID),
		                      new Integer(customerID), new Integer(numOfBuckets), new Integer(timeDiff));
	}

	public TMCIntegerResponse createProfile(String name, int type, DbContext dbCtx, int nDbSessionId, int aggregationID, int timeDiff, int[] userIDs, String remark, int action, int customerID, int numOfBuckets) throws RemoteException
	{
		// _toList turns a null userIDs into an empty list, so this overload always takes the path
		// with user permissions.
		return _createProfile(name, type, dbCtx, nDbSessionId, _toList(userIDs), remark, new Integer(action), new Integer(aggregationID),
		                      new Integer(customerID), new Integer(numOfBuckets), new Integer(timeDiff));
	}

	/**
	 * Creates the profile with the default action.
	 */
	public TMCIntegerResponse createProfile(String profileName, int profileType, DbContext dbCtx, int nDbSessionId, int aggregationID, int[] userIDs, String remark, int customerID, int numOfBuckets, int primTimeDiff) throws RemoteException
	{
		// A null action keeps the helper's default action.
		return _createProfile(profileName, profileType, dbCtx, nDbSessionId, _toList(userIDs), remark, null, new Integer(aggregationID),
		                      new Integer(customerID), new Integer(numOfBuckets), new Integer(primTimeDiff));
	}

	/**
	 * Creates a J2EE profile in the given database of the customer.
	 *
	 * @return the new profile's id, or -1 if it could not be created
	 */
	public int createJ2eeProfileForCustomer(int customerID, String profileName, int defaultDbID) throws RemoteException
	{
		try
		{
			DbContext profileDbCtx = DbContextHelper.getDbContext(defaultDbID);
			// nDbSessionId is 0. The users, remark, action, aggregation, buckets and time
			// difference are null, so the helper's defaults apply to everything except the
			// customer.
			TMCIntegerResponse resp = _createProfile(profileName, J2EE_PROFILE_TYPE, profileDbCtx, 0, null, null, null, null,
			                                         new Integer(customerID), null, null);
			if (resp.isSuccess())
			{
				return resp.getInteger().intValue();
			}
			_category.error("Failed to create the J2EE profile of customer " + customerID + ": " + resp.getDescription());
		}
		catch (SQLException e)
		{
			_category.error("Can't find database " + defaultDbID + " for the J2EE profile of customer " + customerID, e);
		}
		// Both failure paths are logged and end here with -1.
		return -1;
	}

	/**
	 * Creates the profile in the customer's default database.
	 */
	public TMCIntegerResponse createProfileOnCustomerDB(int nCustomerID, String profileName, int type, int timeDiff, int aggregationID, int nNumOfBuckets, String remark) throws RemoteException
	{
		return _createProfileOnCustomerDB(nCustomerID, profileName, type, timeDiff, aggregationID, nNumOfBuckets, remark, null);
	}

	public TMCIntegerResponse createProfileOnCustomerDB(int nCustomerID, String profileName, int type, int timeDiff, int aggregationID, int nNumOfBuckets, String remark, int[] userIDs) throws RemoteException
	{
		return _createProfileOnCustomerDB(nCustomerID, profileName, type, timeDiff, aggregationID, nNumOfBuckets, remark, _toList(userIDs));
	}

	// ------------------------------------------------------------------ clearing and deletion

	public TMCLongResponse deleteProfiles(int[] ids) throws RemoteException
	{
		TMCLongResponse failure = null;
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			// A new DbCleaner is used for each profile. Deletion goes on after a failure, but only
			// the first failure is logged and answered.
			TMCLongResponse resp = new DbCleaner().delete(ids[i]);
			if (resp.isFailure() && failure == null)
			{
				_category.error("Failed to delete profile " + ids[i]);
				failure = resp;
			}
		}
		// 0 means every deletion succeeded, or ids was null or empty.
		return failure != null ? failure : new TMCLongResponse(0L);
	}

	public TMCLongResponse clearProfiles(int[] ids) throws RemoteException
	{
		return _clearProfiles(ids, false);
	}

	public TMCLongResponse clearProfilesLeaveReport(int[] ids) throws RemoteException
	{
		return _clearProfiles(ids, true);
	}

	public TMCLongResponse clearProfileLeaveReports(int profileID) throws RemoteException
	{
		// true keeps the reports; clearProfile passes false.
		return new DbCleaner().clean(profileID, true);
	}

	public TMCLongResponse clearProfile(int profileID) throws RemoteException
	{
		return new DbCleaner().clean(profileID, false);
	}

	// ------------------------------------------------------------------ version counters

	/**
	 * Sum of the profile-state counters of the host's profiles of one type (-1 host for all).
	 */
	public TMCLongResponse getProfileCounterSum(long hostID, int profileType) throws RemoteException
	{
		long sum = VersionCounter.getProfileCounterSum(hostID, profileType);
		// A sum of -1 is taken as a failure.
		if (sum == -1L)
		{
			return new TMCLongResponse(-1L, "Failed to read the version counters sum of host " + hostID + " for profile type " + profileType);
		}
		return new TMCLongResponse(sum);
	}

	/**
	 * Version counters (schema 1.0) of the profiles filtered by host, components mask, profile types
	 * mask, location id and location name.
	 */
	public TMCElementResponse getProfileCounters(int hostID, int componentsMask, int profileTypeMask, int locationID, String locationName) throws RemoteException
	{
		return new TMCElementResponse(VersionCounter.getVersionCounters(hostID, componentsMask, profileTypeMask, locationID, locationName));
	}

	/**
	 * As the five-argument overload; the second argument, a user id, doesn't filter the counters.
	 */
	public TMCElementResponse getProfileCounters(int hostID, int userID, int componentsMask, int profileTypeMask, int locationID, String locationName) throws RemoteException
	{
		return getProfileCounters(hostID, componentsMask, profileTypeMask, locationID, locationName);
	}

	public TMCByteArrayResponse getProfileCountersAsXDR(int hostID, int componentsMask, int profileTypeMask, int locationID, String locationName) throws RemoteException
	{
		VersionCounterXDRBuilder builder = new VersionCounterXDRBuilder();
		try
		{
			VersionCounter.getVersionCounters(hostID, componentsMask, profileTypeMask, locationID, locationName, builder);
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the version counters.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
		// This is reached only when the builder was filled without error.
		return builder.getByteArrayResult();
	}

	/**
	 * The summary row (-1) of the version counters, as the profile TBP answers it.
	 */
	public TMCElementResponse getProfileCountersSignature() throws RemoteException
	{
		try
		{
			// SUM_PROFILE_ID at both ends of the range selects only the summary row.
			return new TMCElementResponse(VersionCounter.getVersionCounters(VersionCounter.SUM_PROFILE_ID, VersionCounter.SUM_PROFILE_ID));
		}
		catch (VersionCounterException e)
		{
			_category.error("Failed to read the version counters signature.", e);
			// This failure answers code 1, unlike the -1 used elsewhere in this class.
			return new TMCElementResponse(1L, e.getMessage());
		}
	}

	public TMCByteArrayResponse getProfileCountersSignatureAsXDR() throws RemoteException
	{
		VersionCounterXDRBuilder builder = new VersionCounterXDRBuilder();
		try
		{
			VersionCounter.getVersionCountersSignature(builder);
		}
		catch (Exception e)
		{
			String msg = "Failed to read the version counters signature.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
		return builder.getByteArrayResult();
	}

	/**
	 * Version counters of the profile id range, for one host (0 for all), in the given schema
	 * version.
	 */
	public TMCElementResponse getVersionCounters(int fromProfileID, int toProfileID, int hostID, int schemaVersion) throws VersionCounterException, RemoteException
	{
		return new TMCElementResponse(VersionCounter.getVersionCounters(fromProfileID, toProfileID, hostID, schemaVersion));
	}

	/**
	 * Bumps the counters of the masked components of each profile (and of the summary row).
	 */
	public TMCResponse updateVersionCounters(int[] sessionIDs, int componentsMask) throws RemoteException
	{
		try
		{
			VersionCounter.updateVersionCounters(sessionIDs, componentsMask);
		}
		catch (VersionCounterException e)
		{
			// The failure is answered but not logged.
			return new TMCResponseFailure(e, "Failed to update the version counters of the profiles " + _idsToString(sessionIDs));
		}
		return new TMCResponseSuccess();
	}

	// ------------------------------------------------------------------ dimensions

	/**
	 * The values of one profile dimension for every profile; see getXDRProfilesDimensions.
	 */
	public TMCByteArrayResponse getProfilesDimension(int dimensionID) throws RemoteException
	{
		try
		{
			// The single id is wrapped in a request and goes through the XDR path, so it is
			// encoded here and decoded again there.
			return getXDRProfilesDimensions(new dimensions_request(new int[] {dimensionID}).encode());
		}
		catch (XDRException e)
		{
			String msg = "Failed to encode/decode XDR structure.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
	}

	/**
	 * Reads a dimensions_request and answers a dimensions_group_array: per profile, the values of
	 * the requested profile dimensions, read from every profile database.
	 */
	public TMCByteArrayResponse getXDRProfilesDimensions(byte[] in_xdrRequest) throws RemoteException
	{
		try
		{
			int[] dimensionIDs = dimensions_request.decode(in_xdrRequest).toArray();
			DbDimensionResultXDRBuilder builder = new DbDimensionResultXDRBuilder();
			Dimensions dimensions = new DimensionsImpl();
			// The results of every profile database go into one builder, so one answer covers them
			// all. A failure in any one database fails the whole call.
			DbContext[] profileDbs = TMCUtil.getAllProfileDbs(true);
			for (int i = 0; i < profileDbs.length; i++)
			{
				dimensions.getDbDimensions(dimensionIDs, profileDbs[i], builder);
			}
			return new TMCByteArrayResponse(builder.getDimensionsGroupArray().encode());
		}
		catch (XDRException e)
		{
			String msg = "Failed to encode/decode XDR structure.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
		catch (NotSupportedDimensionException e)
		{
			_category.error(e.getMessage(), e);
			return new TMCByteArrayResponse(e, e.getMessage());
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the profiles dimensions.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Encodes the rows of a result set as a prop_bag_array: one property bag per row, holding each
	 * non-null column under its name as a string variant (the values showSessions puts in XML).
	 */
	static prop_bag_array toPropertyBags(ResultSet rs) throws SQLException
	{
		ResultSetMetaData metaData = rs.getMetaData();
		prop_bag_array rows = new prop_bag_array();
		while (rs.next())
		{
			PropertyBag row = new PropertyBag();
			// JDBC column indexes start at 1.
			for (int column = 1; column <= metaData.getColumnCount(); column++)
			{
				String value = rs.getString(column);
				// A null column is left out of the bag rather than stored as an empty string.
				if (value != null)
				{
					row.set(metaData.getColumnName(column), new Variant().set_as_string(value));
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Selects every SESSIONS column and the type description, ordered by id. A 0 mask, an empty
	 * name filter or a customer id of 0 or less doesn't filter; the name filter's value is put in
	 * params.
	 */
	private SelectQuery _selectSessions(long typesMask, String nameFilter, int customerID, Map params)
	{
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(DBScheme.MngObj.SESSIONS);
		select.addTable(DBScheme.MngObj.SESSION_TYPES);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID);
		select.addField(DBScheme.MngObj.SESSION_TYPES_cols.SESSION_TYPE_DESC);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBQ);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NUM_OF_BUCKETS);
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK);
		// This join drops any SESSIONS row whose type has no SESSION_TYPES row.
		select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, DBScheme.MngObj.SESSION_TYPES_cols.SESSION_TYPE_ID);
		if (typesMask != 0L)
		{
			// Example: mask 0x10 sets bit 4, which selects type 5, the database sessions.
			select.addCondition(DSUtil.buildWhereClauseFromMask(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, typesMask, SESSION_TYPES_MASK_BITS));
		}
		// A filter of blanks only does not filter. A filter that is used is not trimmed.
		if (nameFilter != null && nameFilter.trim().length() > 0)
		{
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, Condition.LIKE, new BoundParameter("SESSION_NAME"));
			// * becomes % and ? becomes _, so "web*" matches as "web%". A % or _ already in the
			// filter still acts as a wildcard.
			params.put("SESSION_NAME", nameFilter.replace('*', '%').replace('?', '_'));
		}
		// A customer id of 0 or less keeps every customer.
		if (customerID > 0)
		{
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerID);
		}
		select.orderBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		return select;
	}

	/**
	 * Selects the ProfileTBO fields from SESSIONS, ordered by id; profilesOnly leaves the database
	 * rows out, runningOnly keeps the running profiles.
	 */
	private SelectQuery _selectProfileRows(boolean profilesOnly, boolean runningOnly)
	{
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(DBScheme.MngObj.SESSIONS);
		// The fields come from ProfileTBOFactory, so createMultiple can read the rows they
		// produce.
		ProfileTBOFactory.addQueryFields(select);
		if (profilesOnly)
		{
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, DATABASE_SESSION_TYPE);
		}
		if (runningOnly)
		{
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, Condition.EQ, RUNNING_ACTION);
		}
		select.orderBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
		return select;
	}

	/**
	 * Runs the select on the management database, with the bound values in params (may be null),
	 * and answers its rows as result-set XML in a TMCElementResponse.
	 */
	private TMCElementResponse _rowsElement(SelectQuery select, Map params, String failureMessage)
	{
		try
		{
			return new TMCElementResponse(_readRows(select, params));
		}
		catch (SQLException e)
		{
			_category.error(failureMessage, e);
			return new TMCElementResponse(e, failureMessage);
		}
	}

	/**
	 * As _rowsElement, in a TMCResponseSuccess (or TMCResponseFailure), which the callers of
	 * showSessions cast to.
	 */
	private TMCResponse _rowsResponse(SelectQuery select, Map params, String failureMessage)
	{
		try
		{
			return new TMCResponseSuccess(_readRows(select, params));
		}
		catch (SQLException e)
		{
			_category.error(failureMessage, e);
			return new TMCResponseFailure(e, failureMessage);
		}
	}

	/**
	 * Runs the select on the management database and reads its rows as result-set XML: a
	 * META_DATA element followed by one ROW element per row, the columns as attributes.
	 */
	private Element _readRows(SelectQuery select, Map params) throws SQLException
	{
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);
			ResultSet rs = (params == null) ? exec.executeAndGetResultSet() : exec.executeAndGetResultSet(params);
			// The result set is read into XML before finally recycles the executor.
			return ResultSetUtil.resultSet2XmlAttribsNormalized(rs);
		}
		finally
		{
			// The select is recycled as well, so a SelectQuery can be run through these helpers
			// only once.
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * Runs the select on the management database, with the bound values in params (may be null),
	 * and answers its rows as an encoded prop_bag_array.
	 */
	private TMCByteArrayResponse _encodeRows(SelectQuery select, Map params, String failureMessage)
	{
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);
			ResultSet rs = (params == null) ? exec.executeAndGetResultSet() : exec.executeAndGetResultSet(params);
			// The rows are encoded before finally recycles the executor.
			return new TMCByteArrayResponse(toPropertyBags(rs).encode());
		}
		catch (SQLException e)
		{
			_category.error(failureMessage, e);
			return new TMCByteArrayResponse(e, failureMessage);
		}
		catch (XDRException e)
		{
			String msg = "Failed to encode/decode XDR structure.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * Runs the profile select on the management database, with the bound values in params (may be
	 * null), and reads its rows as ProfileTBO.
	 */
	private List _readProfiles(SelectQuery select, Map params) throws SQLException
	{
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);
			ResultSet rs = (params == null) ? exec.executeAndGetResultSet() : exec.executeAndGetResultSet(params);
			return ProfileTBOFactory.createMultiple(rs);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * The profiles of the select, keyed by their Integer id.
	 */
	private TMCMapResponse _getProfilesMap(SelectQuery select, String failureMessage)
	{
		try
		{
			Map profiles = new HashMap();
			for (Iterator it = _readProfiles(select, null).iterator(); it.hasNext();)
			{
				ProfileTBO profile = (ProfileTBO) it.next();
				// The keys are Integer, so callers must look up with Integer ids.
				profiles.put(new Integer(profile.getID()), profile);
			}
			return new TMCMapResponse(profiles);
		}
		catch (SQLException e)
		{
			_category.error(failureMessage, e);
			return new TMCMapResponse(e, failureMessage);
		}
	}

	/**
	 * Creates a profile in the given profile database through the CreateProfileFactory helper,
	 * committing both databases only when every step succeeded. A null value keeps the helper's
	 * default; a null userIDs list takes the creation path without user permissions.
	 */
	private TMCIntegerResponse _createProfile(String name, int type, DbContext profileDbCtx, int nDbSessionId, ArrayList userIDs, String remark, Integer action,
	                                          Integer aggregationID, Integer customerID, Integer numOfBuckets, Integer timeDiff)
	{
		DbContext mngCtx = TMCUtil.getManagementDbContext(_category);
		Connection mngConn = null;
		Connection profileConn = null;
		try
		{
			// Both connections are transactional: one for the management database and one for the
			// profile database.
			mngConn = DSUtil.getConnectionTransaction(mngCtx);
			profileConn = DSUtil.getConnectionTransaction(profileDbCtx);
			CreateProfileHelper helper;
			if (userIDs != null)
			{
				helper = CreateProfileFactory.createInstance(mngConn, mngCtx, name, type, profileConn, profileDbCtx, nDbSessionId, userIDs, remark, action,
				                                             aggregationID, customerID, numOfBuckets, timeDiff);
			}
			else
			{
				helper = CreateProfileFactory.createInstance(mngConn, mngCtx, name, type, profileConn, profileDbCtx, nDbSessionId, remark, action,
				                                             aggregationID, customerID, numOfBuckets, timeDiff);
			}
			int newProfileID = helper.createNewProfile();
			// The profile database commits before the management database. A throw from either
			// commit goes to the rollback below.
			profileConn.commit();
			mngConn.commit();
			_category.debug("Created profile '" + name + "' with id " + newProfileID);
			return new TMCIntegerResponse(newProfileID);
		}
		catch (ValueAlreadyExistsException e)
		{
			String msg = "Can't create profile '" + name + "', a profile with such a name already exists.";
			_category.debug(msg, e);
			_rollback(profileConn, mngConn);
			// A duplicate name answers code -5 and is logged at debug level only.
			return new TMCIntegerResponse(-5L, msg);
		}
		catch (Exception e)
		{
			String msg = "Can't create profile '" + name + "'.";
			_category.error(msg, e);
			_rollback(profileConn, mngConn);
			return new TMCIntegerResponse(e, msg);
		}
		finally
		{
			// Each connection is released after its commit or rollback, including when taking the
			// second one failed.
			if (profileConn != null)
			{
				DSUtil.releaseTransactionConnection(profileDbCtx, profileConn);
			}
			if (mngConn != null)
			{
				DSUtil.releaseTransactionConnection(mngCtx, mngConn);
			}
		}
	}

	/**
	 * Looks up the customer's C_DEFAULT_DB_ID, then creates the profile in that database with
	 * nDbSessionId 0 and the default action.
	 */
	private TMCIntegerResponse _createProfileOnCustomerDB(int customerID, String profileName, int type, int timeDiff, int aggregationID, int numOfBuckets, String remark, ArrayList userIDs)
	{
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addTable(DBScheme.MngObj.CUSTOMERS);
		select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID);
		select.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, customerID);
		QueryExecutor exec = null;
		int defaultDbID;
		try
		{
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(_category), select);
			ResultSet rs = exec.executeAndGetResultSet();
			if (!rs.next())
			{
				// Code -7 means no customer row was found.
				return new TMCIntegerResponse(-7L, "Can't find customer " + customerID + ".");
			}
			// The value is read before finally recycles the executor.
			defaultDbID = rs.getInt(1);
		}
		catch (SQLException e)
		{
			String msg = "Failed to read the default database of customer " + customerID + ".";
			_category.error(msg, e);
			return new TMCIntegerResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}

		DbContext profileDbCtx;
		try
		{
			profileDbCtx = DbContextHelper.getDbContext(defaultDbID);
		}
		catch (SQLException e)
		{
			String msg = "Can't find the default database (" + defaultDbID + ") of customer " + customerID + ".";
			_category.error(msg, e);
			return new TMCIntegerResponse(e, msg);
		}
		return _createProfile(profileName, type, profileDbCtx, 0, userIDs, remark, null, new Integer(aggregationID), new Integer(customerID),
		                      new Integer(numOfBuckets), new Integer(timeDiff));
	}

	/**
	 * Clears each profile in turn, going on after a failure; answers the first failure, if any.
	 */
	private TMCLongResponse _clearProfiles(int[] ids, boolean leaveReports)
	{
		TMCLongResponse failure = null;
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			TMCLongResponse resp = new DbCleaner().clean(ids[i], leaveReports);
			if (resp.isFailure() && failure == null)
			{
				_category.error("Failed to clear profile " + ids[i]);
				failure = resp;
			}
		}
		return failure != null ? failure : new TMCLongResponse(0L);
	}

	/**
	 * Each rollback has its own try, so a failure on the profile database still lets the
	 * management database roll back.
	 */
	private void _rollback(Connection profileConn, Connection mngConn)
	{
		try
		{
			if (profileConn != null)
			{
				profileConn.rollback();
			}
		}
		catch (SQLException e)
		{
			_category.error("Can't roll back the profile database transaction.", e);
		}
		try
		{
			if (mngConn != null)
			{
				mngConn.rollback();
			}
		}
		catch (SQLException e)
		{
			_category.error("Can't roll back the management database transaction.", e);
		}
	}

	private static ArrayList _toList(int[] values)
	{
		ArrayList list = new ArrayList();
		// A null array gives an empty list, never null.
		for (int i = 0; values != null && i < values.length; i++)
		{
			list.add(new Integer(values[i]));
		}
		return list;
	}

	private static String _idsToString(int[] ids)
	{
		// Example: {3, 7} gives "[3, 7]". A null or empty array gives "[]".
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			sb.append(i > 0 ? ", " : "").append(ids[i]);
		}
		return sb.append(']').toString();
	}
}
