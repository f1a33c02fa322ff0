package com.melsaro.topaz.tmc.bizprocess.profile;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Concat;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP {

	private int _profileID;

	/**
	 * The lookup is unchecked. A missing location makes rslt null, and the unboxing below then
	 * throws NullPointerException rather than the IllegalArgumentException raised for lookup
	 * errors.
	 */
	private int _getLocationIdForLocationName(String locationName) {

		ConditionImpl cond = new ConditionImpl(DBScheme.ProfObj.LOCATIONS_cols.LOCATION_NAME,
				3, locationName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);

		Object rslt = null;
		try {
			rslt = DSUtil.dbLookup(_getDbContext(),
				DBScheme.ProfObj.LOCATIONS_cols.LOCATION_ID,
				where, Integer.class);
		} catch (Exception ex) {
			_category.fatal("Couldn't read locationId for location name. Could get the profiles dbContext.");
			throw new IllegalArgumentException(
				"Couldn't read locationId for location name. Could get the profiles dbContext.");
		}

		return ((Integer)rslt).intValue();
	}

	/**
	 * This adds one action for a host. Each step stops at its first failure and returns that
	 * response, so earlier writes on mngConn and profConn are not undone here. Undoing them is up
	 * to whoever owns the connections.
	 */
	private TMCResponse _addActionCore(String hostName, String groupName, int action, Connection mngConn, Connection profConn, LocationsTBP locations) throws
		Exception
	{

		TMCResponse ret = locations.getLocationId(hostName);
		if(!ret.isSuccess())
			return ret;
		int locationId = ((Integer) ret.getRetVal()).intValue();

		ret = locations.getHostId(hostName);
		if(!ret.isSuccess())
			return ret;

		int hostId = ((Integer) ret.getRetVal()).intValue();

		ret = locations.getLocationName(hostName);
		if(ret.isFailure())
			return new TMCResponseFailure(-1L, "AddAction : Failed to query Locations table");

		String locationName = (String) ret.getRetVal();

		// Profile type 2 skips both the profile location update and the trace route definition
		// update further down. Both checks must stay in step.
		if(_getProfileType() != 2)
		{
			try
			{
				// The success response built here is overwritten by the next call. Only a thrown
				// TMCException changes the result.
				ret = new TMCResponseSuccess(new Integer(_setProfileLocationId(locationName)));
			} catch(TMCException e)
			{
				return new TMCResponseFailure(e, "Can't set locationID in profile.");
			}
		}

		ret = _setProfileLocation(locationId, action, mngConn);
		
		if (ret.isFailure()) {
			return ret;
		}
		// The Boolean is unboxed below without a null check, so _setProfileLocation must return a
		// Boolean on success.
		Boolean newProfLocConnectionSet = (Boolean)ret.getRetVal();

		ret = _setHostProfile(hostId, locationId, action, mngConn);
		if(!ret.isSuccess())
			return ret;

		if(_getProfileType() != 2)
		{
			ret = _updateTRDefinitions(hostId, locationId, mngConn);
			if(!ret.isSuccess())
				return ret;
		}
		
		// Got to set the correct action in the ProfileLocation table, so Need to see if we have some other actions for this location.
		ret = ActionLocationHelper.getProfileLocationAction(_profileID, locationId, _getDbContext());
		if(!ret.isSuccess())
			return ret;
		int newAction = ((Integer)ret.getRetVal()).intValue();
		
		ret = _getGroupId(groupName);
		if(!ret.isSuccess())
			return ret;
		
		int groupId = ((Integer) ret.getRetVal()).intValue();
		
		ret = _setActionInfo(hostName, locationId, hostId, action, groupId, profConn);
		if(!ret.isSuccess())
			return ret;

		int actionId = ((Integer) ret.getRetVal()).intValue();

		// Only when the first _setProfileLocation call returns false is the profile-location link
		// re-written here. A newAction of 0 means no other actions exist for this location, so the
		// new action is used as is. Any other value means actions are mixed, so the link is stored
		// as 6.
		if (!newProfLocConnectionSet) {
			if (0==newAction)
				newAction = action;
			else
				newAction = 6;
			ret = _setProfileLocation(locationId, newAction, mngConn);
			if (ret.isFailure())
			{
				_category.error("Couldn't update the profile location link");
				return ret;
			}
		}
		
		return new TMCResponseSuccess(new Integer(actionId));

	}

	/**
	 * This deletes every ACTIONS row for this profile, host name and group. Finding zero rows is
	 * reported as failure -7, and otherwise the row count is returned.
	 */
	private TMCResponse _deleteAction(String hostName, String groupName)
		throws SQLException
	{
		TMCResponse ret = _getGroupId(groupName);
		if(ret.isFailure())
			return ret;
		
		QueryExecutor exec = null;
		DeleteQuery delete = null;
		try
		{
			Integer groupId = (Integer)ret.getRetVal();
			delete = DatabaseQueryFactory.createDelete("ACTIONS");

			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, _profileID);
			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME, 3, hostName);
			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, 3, groupId.intValue());
			exec = QueryExecutorFactory.create(_getDbContext(), delete);
			exec.execute();
			// getRowsAffected is read after execute. It must come before the executor is recycled
			// in finally.
			if(exec.getRowsAffected() == 0)
				ret = new TMCResponseFailure(-7L, "action was not deleted as it doesn't exist.");
			else
				ret = new TMCResponseSuccess(new Integer(exec.getRowsAffected()));
			
		} finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(delete);
		}
		return ret;
	}

	/**
	 * This removes the host-to-profile link on the caller's management connection, so the removal
	 * joins that connection's transaction.
	 */
	private void _delProfileFromHS(int hostId, Connection mngConn, DbContext dbCtx) throws SQLException
	{
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try 
		{
			delete = DatabaseQueryFactory.createDelete("HOSTSESSIONS");
			delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, 3, hostId);
			delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, 3, _profileID);
			exec = QueryExecutorFactory.create(dbCtx, mngConn, delete);
			exec.execute();
		}finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(delete);
		}
	}

	/**
	 * This removes the location-to-profile link. It works the same way as _delProfileFromHS.
	 */
	private void _delProfileFromSL(int locationId, Connection mngConn, DbContext dbCtx) throws SQLException
	{
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try 
		{
			delete = DatabaseQueryFactory.createDelete("SESSIONLOCATIONS");
			delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, 3, locationId);
			delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, 3, _profileID);
			exec = QueryExecutorFactory.create(dbCtx, mngConn, delete);
			exec.execute();
		}finally
		{
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * This sets A_ACTION on every ACTIONS row of this profile, not just one host's row.
	 */
	private TMCResponse _updateAction(int action)
	{
		UpdateQuery update = null;
		QueryExecutor executor = null;
		try
		{
			update =  DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.ProfObj.ACTIONS);
			update.addFieldValue(DBScheme.ProfObj.ACTIONS_cols.A_ACTION, action);
			update.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, _profileID);
			executor = QueryExecutorFactory.create(_getDbContext(), update);
			executor.execute();
		} catch(Exception sqlExcep)
		{
			_category.error("_updateAction failed with action=" + action + " and profileId=" + _profileID, sqlExcep);
			return new TMCResponseFailure(-3L, sqlExcep.getMessage());
		} finally
		{
			DSUtil.recycle(executor);
			DSUtil.recycle(update);
		}
						
		return new TMCResponseSuccess();
	}

	/**
	 * Passing 0 as the location argument makes the helper update the profile's action without a
	 * specific location.
	 */
	private TMCResponse _updateProfileAction(int action, Connection mngConn, DbContext dbCtx)
	{
		return ActionLocationHelper.updateProfileActionLocation(_profileID, action, 0, mngConn, dbCtx);
	}

	/**
	 * This runs on its own management context, not on mngConn, so it does not share that
	 * connection's transaction.
	 */
	private TMCResponse _updateSessionAction(int action, Connection mngConn)
	{
		UpdateQuery update = null;
		QueryExecutor executor = null;
		try
		{
			update =  DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.MngObj.SESSIONS);
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, action);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, 3, _profileID);
			executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
			executor.execute();
		} catch(Exception sqlExcep)
		{
			_category.error("_updateSessionAction failed with action="+ action + " and profileId=" + _profileID, sqlExcep);
			return new TMCResponseFailure(-3L, sqlExcep.getMessage());
		} finally
		{
			DSUtil.recycle(executor);
			DSUtil.recycle(update);
		}
		return new TMCResponseSuccess();
	}

	/**
	 * The lookup result is not checked, so an unknown host yields a success response holding null.
	 * Callers must handle a null return value.
	 */
	private TMCResponse _getHostId(String hostName)
	{
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", "HOSTS"),
				3, hostName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);

		Integer rslt = (Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), "H_ID",
				"HOSTS", where, Integer.class);

		return new TMCResponseSuccess(rslt);
	}

	/**
	 * This returns the host's H_LOCID. As with _getHostId, an unknown host gives success with
	 * null.
	 */
	private TMCResponse _getLocationId(String hostName)
	{
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", "HOSTS"),
			3, hostName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);

		Integer rslt = (Integer) DSUtil.dbLookup(
			TMCUtil.getManagementDbContext(),
			"H_LOCID",
			"HOSTS", where, Integer.class);

		return new TMCResponseSuccess(rslt);
	}

	private TMCResponse _setActionInfo(String hostName, int locationId, int hostId, int action, int groupId,
			Connection profConn)
	{
		HashMap primaryKey = new HashMap();
		// A_ID is put in as null so setRecord sees the action id as still unassigned. The id it
		// generates is read back from the returned key map.
		primaryKey.put("A_ID", null);
		primaryKey.put("A_HOSTID", new Integer(hostId));
		primaryKey.put("SESSION_ID", new Integer(_profileID));
		primaryKey.put("A_GROUPID", new Integer(groupId));
		

		HashMap newValues = new HashMap();
		newValues.put("A_HOSTID", new Integer(hostId));
		newValues.put("A_ACTION", new Integer(action));
		newValues.put("SESSION_ID", new Integer(_profileID));
		newValues.put("A_MGMTREF_LOCID", new Integer(locationId));
		newValues.put("A_HOSTNAME", hostName);
		newValues.put("A_GROUPID", new Integer(groupId));
		HashMap newKey = null;
		
		try {
			newKey = DSUtil.setRecord(primaryKey, newValues, "ACTIONS", _getDbContext(), profConn);
		}
		catch(Exception e)
		{
			_category.error("Failed to update/insert the action information", e);
			return new TMCResponseFailure(
					-3L,
					"Can't set the action: " + e.getMessage());
		}
		// A null key map means setRecord succeeded without reporting the generated id. That case
		// is treated as a failure, because callers need the action id.
		if (null == newKey) {
			_category.error("Failed to get the actionId");
			return new TMCResponseFailure(-1L,
					"Can't get action's ID.");
		}
		// A_ID comes back from setRecord as a key-map value whose type varies. It is parsed
		// through its string form as a Double and then truncated. For example, "42.0" becomes 42.
		return new TMCResponseSuccess(new Integer(new Double(newKey.get("A_ID").toString()).intValue()));
	}

	private TMCResponse _getGroupId(String groupName)
	{
		// An empty group name maps to group id 0 without a lookup. A null name is not caught here,
		// so it goes on to the query.
		if((null != groupName) && groupName.equals(""))
			return new TMCResponseSuccess(new Integer(0));

		TMCResponse resp = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("GROUPS");
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupName);
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// Only the first matching row is used. If no row matches, the result is failure -7
			// rather than id 0.
			if(rs.next())
				resp = new TMCResponseSuccess(new Integer(rs.getInt(1)));
			else
				resp = new TMCResponseFailure(-7L,
					"can't find group ID for group with name '"+ groupName + "'");
		} catch(SQLException excep) {
			String msg = "Couldn't get the groupId. (group name='"+groupName + "')";
			_category.error(msg, excep);
			resp = new TMCResponseFailure(-3L, msg);
		}finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return resp;
	}

	/**
	 * This points the trace route definitions of this host and profile at the given location.
	 * Matching zero rows still counts as success.
	 */
	private TMCResponse _updateTRDefinitions(int hostId, int locationId, Connection mngConn)
	{
		Table tblTrDef = new Table("TRACE_ROUTE_DEFINITION");
		Field fldHostId = new Field("HOST_ID", tblTrDef);
		Field fldProfileId = new Field("PROFILE_ID", tblTrDef);
		Field fldProfrefLocId = new Field("TR_PROFREF_LOCID", tblTrDef);

		UpdateQuery update = null;
		QueryExecutor executor = null;
		try
		{
			update =  DatabaseQueryFactory.createUpdate();
			update.setTable(tblTrDef);
			update.addFieldValue(fldProfrefLocId, locationId);
			update.addCondition(fldHostId, 3, hostId);
			update.addCondition(fldProfileId, 3, _profileID);
			executor = QueryExecutorFactory.create(_getDbContext(), mngConn, update);
			executor.execute();
		} catch(Exception sqlExcep)
		{
			_category.error("_updateTRDefinitions failed with hostId=" + hostId + " and locationId=" + locationId,
				sqlExcep);
			return new TMCResponseFailure(-3L, sqlExcep.getMessage());
		} finally
		{
			DSUtil.recycle(executor);
			DSUtil.recycle(update);
		}

		return new TMCResponseSuccess();
	}

	public TMCListResponse getTransSchedules()
		throws RemoteException
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		ArrayList result = new ArrayList();
		try
		{
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_NAME);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.addTable(DBScheme.ProfObj.GROUPS);
			select.addTable(DBScheme.ProfObj.SCRIPTS);
			select.addTable(DBScheme.ProfObj.SCRIPTTRANSACTION);
			select.addTable(DBScheme.ProfObj.TRANSACTIONS);
			// These conditions join GROUPS, SCRIPTS, SCRIPTTRANSACTION and TRANSACTIONS on
			// SESSION_ID and on the script-transaction links. They limit the join to this
			// profile's rows.
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, 3, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID, 3, DBScheme.ProfObj.SCRIPTS_cols.SC_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			Vector items = new Vector();
			items.add("'%'");	//place % around the script in the scripts list to allow the 'like' operator
			items.add(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME);
			items.add("'%'");
			// Operator 7 compares the group's scripts list against '%' + script name + '%'. So a
			// group is matched to every script whose name appears anywhere inside that list.
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST, 7, new Concat(items));
			select.orderBy().add(DBScheme.ProfObj.GROUPS_cols.G_NAME);
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			HashMap hm = null;
			// Each row becomes one map with every value read as a string. A group appears once per
			// matching transaction, and rows are sorted by group name.
			while(rs.next())
			{
				hm = new HashMap();
				hm.put("G_NAME", rs.getString("G_NAME"));
				hm.put("G_ID", rs.getString("G_ID"));
				hm.put("G_SCHEDULE", rs.getString("G_SCHEDULE"));
				hm.put("T_NAME", rs.getString("TRANSACTION_NAME"));
				hm.put("T_ID", rs.getString("TRANSACTION_ID"));
				result.add(hm);
			}
		} catch(SQLException e)
		{
			// The doubled quote is the escape needed for one literal apostrophe in the format
			// pattern.
			String msg = EnhString.format("Can''t read transactions shedules for given profileID {0}",
				new Integer(_profileID));
			_category.error(msg, e);
			return new TMCListResponse(e, msg);
		}finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return new TMCListResponse(result);
	}

	/**
	 * This inserts or updates the HOSTSESSIONS row for this host, location and profile, setting
	 * its action. The location is part of the filter, so the same host under another location gets
	 * a separate row.
	 */
	private TMCResponse _setHostProfile(int hostId, int locationId, int action, Connection mngConn)
	{
		// The initial capacities of 2 and 3 are sized below the number of keys put in. This
		// affects only resizing, not the results.
		HashMap filterRecord = new HashMap(2);
		HashMap hostSessionNewValues = new HashMap(3);
		Integer locationID = new Integer(locationId);
		Integer profileID = new Integer(_profileID);
		Integer actionID = new Integer(action);
		Integer hostID = new Integer(hostId);
		TMCResponse ret;
		
		filterRecord.put("HS_LOCID", locationID);
		filterRecord.put("HS_SESSIONID", profileID);
		filterRecord.put("HS_HOSTID", hostID);

		hostSessionNewValues.put("HS_ACTION", actionID);
		hostSessionNewValues.put("HS_LOCID", locationID);
		hostSessionNewValues.put("HS_SESSIONID", profileID);
		hostSessionNewValues.put("HS_HOSTID", hostID);

		try
		{
			DSUtil.setRecord(filterRecord, hostSessionNewValues, "HOSTSESSIONS", _getDbContext(), mngConn);
			ret = new TMCResponseSuccess();
		}catch(SQLExceptionTMC sqlExcep)
		{
			_category.error("Error setting the host (Id=" + hostId + ") and profile (" + _profileID + ") link for this action (" + action + ")", sqlExcep);
			return new TMCResponseFailure(-1L, sqlExcep.getMessage());
		}
		
		return ret;
	}

	public TMCIntegerResponse setTransactionName(
		String transactionName
	)
	{
		TMCIntegerResponse resp = null;
		
		// This saves a new transaction record under the current profile and returns the id it was
		// given.
		TopazTransaction topazTx = new TopazTransaction();
		topazTx.setProfileID(_profileID);
		topazTx.setTransactionName(transactionName);
		try
		{
			topazTx.saveTransaction(_getDbContext());
			resp = new TMCIntegerResponse(topazTx.getTransactionID());
		} catch (TopazTransaction.
						TopazTransactionException e)
		{
			String msg = "Can't set Transction name '" + transactionName + "'";
			_category.error(msg, e);
			resp = new TMCIntegerResponse(e, msg);
		} catch(SQLExceptionTMC e)
		{
			String msg = "Can't set Transction name '" + transactionName + "'";
			_category.error(msg, e);
			resp = new TMCIntegerResponse(e, msg);
		} 
		// resp is assigned on every path above, so this fallback is only a guard.
		if (null == resp) {
			resp = new TMCIntegerResponse(-999L, "Can't execute setTransactionName for unknown reason, got a null response.");
		}
		return resp;
	}

	public TMCIntegerResponse setLocationName(
		String locationName
	)
	{
		TMCIntegerResponse resp = null;
		try {
			resp = new TMCIntegerResponse(_setProfileLocationId(locationName));
		} catch(TMCException e)
		{
			resp = new TMCIntegerResponse(e, "Can't set location ID for location '" + locationName + "'");
		}

		if (null == resp) {
			resp = new TMCIntegerResponse(-999L, "Can't execute setLocationName for unknown reason, got a null response.");
		}
		return resp;
	}

	public TMCIntegerResponse setOrganizationName(
		String organizationName
	) throws java.rmi.RemoteException
	{
		TMCIntegerResponse resp = null;
		resp = new TMCIntegerResponse(_getOrganizationID(organizationName));
		if (null == resp) {
			resp = new TMCIntegerResponse(-999L, "Can't execute setOrganizationName for unknown reason, got a null response.");	// Shouldn't get here.
		}
				

		return resp;
	}


}
