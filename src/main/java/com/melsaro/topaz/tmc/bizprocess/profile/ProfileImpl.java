/*
 * Serves one profile, whose int id init or ejbCreate stores, by reading and writing its rows in
 * the profile database, reached through DbContextHelper, and in management tables such as
 * SESSIONS, HOSTS, HOSTSESSIONS and SESSIONLOCATIONS. Most public methods build a query with
 * DatabaseQueryFactory, run it through a QueryExecutor, recycle both in a finally block and wrap
 * the outcome in a TMC response rather than throwing. Multi-row changes such as adding actions,
 * setting group schedules and reordering transactions commit or roll back on transactional
 * connections. SESSIONS metadata is cached through ObjectUniCache, and changes agents must see
 * bump the profile's version counter.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.ejb.CreateException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionResultXDRBuilder;
import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import java.util.Arrays;
import java.util.Iterator;
import org.w3c.dom.Document;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.datastore.sql.functions.FieldMask;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Hashtable;
import com.melsaro.topaz.tmc.datastore.sql.functions.Concat;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.util.ObjectUniCache;
import java.net.URLEncoder;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.ProfilesCustomersCache;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import java.util.Date;
import com.melsaro.topaz.tmc.bizprocess.user.StaticFilterHelper;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import java.io.Serializable;

/**
 * Every query filters on _profileID, so init or ejbCreate must run before any other method; until
 * then the id is the int default 0 and the name is null. Instance state is only these two fields
 * plus the logger. Everything else is read from the databases on each call, except the SESSIONS
 * row that _getProfileInfo caches under a key shared by all instances bound to the same profile
 * id.
 */
public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP
{
	/**
	 * Behaves like saveTransactions(), except that
	 * before saving the given transactions, the transaction order is
	 * backed up, and it is restored after the transactions
	 * insertion.
	 *
	 * @throws RemoteException
	 */
	public boolean saveTransactions(TopazTransaction[] transactions,
	                                boolean            saveOrder) throws RemoteException
	{
		// Without order preservation the call reduces to the plain overload, and its response is
		// flattened to a boolean, so the failure details are not passed on.
		if(saveOrder == false)
		{
			return saveTransactions(transactions).isSuccess();
		}
		else
		{
			// The current report order is captured before anything is written; if it cannot be
			// read, nothing is saved at all and false is returned.
			TMCResponse resp = getTransactionOrder();
			if(resp.isSuccess())
			{
				int[] order = (int[])resp.getRetVal();
				// A failure while saving returns false before the order is restored, so
				// transactions saved up to that point keep whatever report order the save gave
				// them.
				TMCResponse tmcResp = saveTransactions(transactions);
				if(tmcResp.isFailure()) return false;
				// Rewrites T_REPORT_ORDER of each captured id to its captured position; for
				// example a captured [7, 3] gives transaction 7 position 0 and transaction 3
				// position 1. Transactions first added by this save are not in the captured array,
				// so they keep the order the save gave them.
				tmcResp = updateTransactionOrder(order);
				if(tmcResp.isFailure())
				{
					return false;
				}
			}
			else return false;
		}
		return true;
	}

	/**
	 * No connection is opened here: each TopazTransaction saves itself through the profile
	 * DbContext, one after another. An exception from any of them stops the loop, leaves the later
	 * ones unsaved, and becomes a failure response carrying that exception.
	 */
	public TMCResponse saveTransactions(TopazTransaction[] transactions) throws RemoteException
	{
		TMCResponse ret = null;
		try
		{
			DbContext dbCtx = _getDbContext();
			for (int ind = 0 ; ind < transactions.length ; ind++)
			{
				transactions[ind].saveTransaction(dbCtx);
			}

			// After every save succeeds the profile version counter is bumped with the mask for
			// component 1. A failure there is only logged as a warning and the response stays a
			// success, so the saved data remains even when the counter could not be updated.
			TMCResponse tmpRet = setProfileCounter(VersionCounter.componentNumToMask(1));
			if (tmpRet.isFailure())
			{
				String msg = MessageFormat.format("Failed to update profile version counter for profile {0} after {1}. Agent will receive new information only after it's restart, or after next version counter update.", new String[]{Integer.toString(_profileID),"setting thresholds"});
				_category.warn(msg);
			}

			ret = new TMCResponseSuccess();
		}
		catch (Exception e)
		{
			ret = new TMCResponseFailure(e, e.getMessage());
		}
		return ret;
	}

	/**
	 * Binds this instance to a profile. The id is stored before the name lookup because
	 * _getDBProfileName builds its SESSIONS filter from _profileID; reversing the two lines would
	 * look up the wrong row.
	 */
	public void init(int profileID) throws ProfileInstanceCreationNotAllowedException
	{
		_profileID = profileID;
		_profileName = _getDBProfileName();
	}

	/**
	 * Container entry point with the same effect as init: the id is stored first so that the name
	 * lookup reads the SESSIONS row of this profile.
	 */
	protected void ejbCreate(int profileID) throws CreateException,
	                                               RemoteException, ProfileInstanceCreationNotAllowedException
	{
		_profileID = profileID;
		_profileName = _getDBProfileName();
	}

	public TMCResponse getProfileID() throws RemoteException
	{
		// Returns the stored id without touching the database; getActionForHost relies on this to
		// get the bound id.
		return new TMCResponseSuccess(new Integer(_profileID));
	}

	public TMCResponse getProfileName() throws RemoteException
	{
		// Returns the name cached at init, ejbCreate, getDBProfileName or renameProfile. A rename
		// done through another instance is not seen here until getDBProfileName runs on this one.
		return new TMCResponseSuccess(_profileName);
	}

	/**
	 * Re-reads the profile name from the management database.
	 */
	public TMCResponse getDBProfileName() throws RemoteException
	{
		// Refreshes the cached name as a side effect, so later getProfileName calls and the error
		// messages that quote _profileName use the new value.
		_profileName = _getDBProfileName();

		return new TMCResponseSuccess(_profileName);
	}

	/**
	 * Looks up the profile name in the management database.
	 */
	private String _getDBProfileName()
	{
		// The filter is passed as the text SESSION_ID=<id>; because _profileID is an int, the
		// concatenation needs no quoting or escaping.
		return (String) DSUtil.managementDBLookup("SESSION_NAME",
		                                          "SESSIONS",
		                                          "SESSION_ID=" + _profileID);
	}

	public TMCIntegerResponse getProfileBucketNum() throws RemoteException
	{
		TMCIntegerResponse resp = null;

		// 10 buckets are reported when the SESSIONS row cannot be read, so this method always
		// returns a success response and never a failure.
		final int defaultBucketNum = 10;

		// May be served from the ProfileInfo cache filled by _getProfileInfo, so a changed
		// SESSION_NUM_OF_BUCKETS can show up here only after that cache entry has expired.
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo == null)
		{
			resp = new TMCIntegerResponse(defaultBucketNum);
		}
		else
		{
			resp = new TMCIntegerResponse(profileInfo.getBucketNum());
		}

		return resp;
	}

	public TMCResponse getProfileDesc() throws RemoteException
	{
		DbContext mngDbCtx = null;
		QueryExecutor executer = null;
		try
		{
			// Reads SESSION_REMARK of this profile from the management database. The result of
			// next() is not tested: when no row exists, getString throws an SQLException, which
			// the catch below turns into failure -63 with the driver's message.
			mngDbCtx = TMCUtil.getManagementDbContext();
			SelectQuery select = DatabaseQueryFactory.createSelect(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,Condition.EQ,_profileID);
			executer.setQuery(select);
			ResultSet profRS = executer.executeAndGetResultSet();
			// The select object is recycled right after execution; from here on only the result
			// set is read.
			select.recycle();
			profRS.next();
			String desc = profRS.getString("SESSION_REMARK");
			return new TMCResponseSuccess(desc);
		}
		catch (Exception exp)
		{
			String errMsg = "Failed while getting profile description (message:"+exp.getMessage()+").";
			_category.error(errMsg, exp);
			return new TMCResponseFailure(-63L,errMsg);
		}
		finally
		{
			// The executor is recycled on every path. Because the catch below returns from inside
			// a finally block, a recycle failure replaces whatever response the try or the outer
			// catch had already returned.
			try
			{
				if (null != executer)
				{
					executer.recycle();
				}
			}
			catch (Exception e)
			{
				String errMsg = "Failed to recycle executer while getting profile description (message:"+e.getMessage()+").";
				_category.error(errMsg, e);
				return new TMCResponseFailure(-63L,errMsg);
			}
		}
	}

	public TMCResponse setProfileDesc(String desc) throws RemoteException
	{
		DbContext mngDbCtx = null;
		QueryExecutor executer = null;
		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();
			UpdateQuery update = DatabaseQueryFactory.createUpdate(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);

			update.setTable(DBScheme.MngObj.SESSIONS);
			// Writes the description exactly as given; unlike setProfileOffset and renameProfile,
			// no version counter is bumped after this update.
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK,desc);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,Condition.EQ,_profileID);
			executer.setQuery(update);
			executer.execute();
			update.recycle();
			return new TMCResponseSuccess();
		}
		catch (Exception exp)
		{
			String errMsg = "Failed while getting profile description (message:"+exp.getMessage()+").";
			_category.error(errMsg, exp);
			return new TMCResponseFailure(-63L,errMsg);
		}
		finally
		{
			try
			{
				if (null != executer)
				{
					executer.recycle();
				}
			}
			catch (Exception e)
			{
				String errMsg = "Failed to recycle executer while getting profile description (message:"+e.getMessage()+").";
				_category.error(errMsg, e);
				return new TMCResponseFailure(-63L,errMsg);
			}
		}
	}

	public TMCIntegerResponse getProfileOffset() throws RemoteException
	{
		DbContext mngDbCtx = null;
		QueryExecutor executer = null;
		SelectQuery select = null;
		try
		{
			// Reads the offset in minutes, the same unit that setProfileOffset stores in
			// SESSION_PRIM_TIME_DIFF.
			mngDbCtx = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,Condition.EQ,_profileID);
			executer.setQuery(select);
			ResultSet profRS = executer.executeAndGetResultSet();
			profRS.next();
			// JDBC getInt returns 0 for an SQL NULL, so a profile without an offset reads as 0
			// minutes. A missing row instead makes getInt throw, which yields a failure response
			// and a warning in the log.
			Integer offset = new Integer(profRS.getInt("SESSION_PRIM_TIME_DIFF"));
			return new TMCIntegerResponse(offset);
		}
		catch (Exception exp)
		{
			String errMsg = "Failed while getting profile offset from GMT (message:"+exp.getMessage()+").";
			_category.warn(errMsg, exp);
			return new TMCIntegerResponse(exp,errMsg);
		}
		finally
		{
			// Executor and query are recycled on every path, including the failure response
			// returned by the catch block.
			DSUtil.recycle(executer);
			DSUtil.recycle(select);
		}
	}

	public TMCResponse setProfileOffset(int offsetInMinutes) throws RemoteException
	{
		// The range check runs before any database work and throws RemoteException instead of
		// returning a failure. Both ends are allowed: -720 to 780 minutes is -12 to +13 hours, so
		// 780 passes while 781 and -721 are rejected.
		if(offsetInMinutes > 780
		        || offsetInMinutes < -720)
			throw new RemoteException("Illegal offset value. Value must be between -720 and 780");

		DbContext mngDbCtx = null;
		QueryExecutor executer = null;
		UpdateQuery update = null;
		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();
			update = DatabaseQueryFactory.createUpdate(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);
			// The SESSIONS update and the counter bump below are separate calls with no shared
			// transaction here; if the bump throws, the response is a failure although the update
			// has already executed.
			update.setTable(DBScheme.MngObj.SESSIONS);
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF,offsetInMinutes);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,Condition.EQ,_profileID);
			executer.setQuery(update);
			executer.execute();
			// Bumps the version counter of this profile with mask 385 after the offset is written.
			VersionCounter.updateVersionCounter(_profileID, 385);
			return new TMCResponseSuccess();
		}
		catch (Exception exp)
		{
			String errMsg = "Failed while setting profile offset from GMT (message:"+exp.getMessage()+").";
			_category.warn(errMsg, exp);
			return new TMCResponseFailure(exp,errMsg);
		}
		finally
		{
			DSUtil.recycle(executer);
			DSUtil.recycle(update);
		}
	}

	/**
	 * Adds an action, committing the management and profile connections
	 * together or rolling both back on failure.
	 */
	public TMCResponse addAction(String hostName, String groupName, int action) throws RemoteException
	{
		// Both connections come from DSUtil.getConnectionTransaction, so what _addActionCore
		// writes through mngConn and profConn is committed together below, or rolled back together
		// in the catch block. Writes made through the plain profile context inside the core are
		// not covered by either connection.
		TMCResponse resp = null;
		Connection mngConn = null;
		Connection profConn = null;
		LocationsTBP locations = null;
		DbContext mngDbCtx = null;
		DbContext profDbCtx = null;
		try
		{
			mngDbCtx = TMCUtil.getManagementDbContext();
			mngConn = DSUtil.getConnectionTransaction(mngDbCtx);
			profDbCtx = _getDbContext();
			profConn = DSUtil.getConnectionTransaction(_getDbContext());
			locations = LocationsFactory.create();
			// A failure response from the core step is turned into an exception so that the catch
			// block rolls back both connections; the caller then sees failure -63 with a generic
			// message rather than the core's own failure.
			resp = _addActionCore(hostName,groupName,action,mngConn,profConn,locations);
			if(resp.isFailure())
			{
				throw new Exception("Failed while adding an Action");
			}
			// The profile connection commits first, then the management one. On success the core's
			// response, whose value is the new action id, is returned after the finally block.
			profConn.commit();
			mngConn.commit();
		}
		catch (Exception exp)
		{
			String errMsg = "Failed while adding an Action (message:"+exp.getMessage()+").";
			try
			{
				if(null != profConn)
				{
					profConn.rollback();
				}
			}
			catch (SQLException e)
			{
				errMsg = errMsg+".. and failed to rollback the profile connetion (message:"+e.getMessage()+").";
			}
			try
			{
				if(null != mngConn)
				{
					mngConn.rollback();
				}
			}
			catch (SQLException e)
			{
				errMsg = errMsg+".. and failed to rollback the management connetion (message:"+e.getMessage()+").";
			}
			_category.error(errMsg, exp);
			// The message gathers the original cause plus any rollback errors for either
			// connection, and the whole text is logged with the exception before failure -63 is
			// returned.
			return new TMCResponseFailure(-63L,errMsg);
		}
		finally
		{
			// Each connection is released only when both its context and the connection were
			// obtained, and the LocationsTBP bean is removed on every path once it was created.
			if(null != mngDbCtx && null != mngConn)
			{
				DSUtil.releaseTransactionConnection(mngDbCtx,mngConn);
			}
			if (null != profDbCtx && null != profConn)
			{
				DSUtil.releaseTransactionConnection(profDbCtx,profConn);
			}
			if (null != locations)
			{
				locations.remove();
			}
		}
		return resp;
	}

	public TMCResponse deleteAction(String hostName, String groupName) throws RemoteException
	{
		//Delete the selected action (Very basic function doesn't check ref.)
		TMCResponse ret = null;
		Connection mngConn = null;
		DbContext dbCtx = null;

		LocationsTBP locations = null;

		try
		{
			// The LocationsTBP is created before any row is deleted, so failing to create it
			// leaves the profile untouched and returns failure -63.
			locations = LocationsFactory.create();
		}
		catch (Exception exp)
		{
			_category.error("Couldn't create the locationsTBP.", exp);
			return new TMCResponseFailure(-63L, "Couldn't create the locationsTBP." + exp.getMessage());
		}
		try
		{
			// The ACTIONS row is deleted through the profile context, outside the management
			// transaction opened further down. An unknown group or a missing action gives a
			// failure response and stops here.
			ret = _deleteAction(hostName, groupName);
			if (!ret.isSuccess())
			{
				return ret;
			}
			ret = locations.getLocationId(hostName);
			if (!ret.isSuccess())
			{
				return ret;
			}
			int locationId = ((Integer) ret.getRetVal()).intValue();

			// If the host id cannot be read, the management tables are left as they are and that
			// failure response is returned, while the ACTIONS delete above stays done.
			ret = locations.getHostId(hostName);
			if(ret.isSuccess())
			{
				int hostId = ((Integer) ret.getRetVal()).intValue();

				// Asks which action the profile's remaining actions at this location combine to.
				// The deleted row is already gone, so it no longer takes part in that result.
				ret = ActionLocationHelper.getProfileLocationAction(_profileID,locationId,_getDbContext());
				if(ret.isSuccess())
				{
					//get new action
					//change action location in topaz_sl
					//delete action location from hs
					Integer newAction = (Integer) ret.getRetVal();

					dbCtx = TMCUtil.getManagementDbContext();
					mngConn = DSUtil.getConnectionTransaction(dbCtx);
					// Deletes the HOSTSESSIONS link for this host and profile inside the
					// management transaction on mngConn.
					_delProfileFromHS(hostId, mngConn, dbCtx);
					// 0 means no action of this profile is left at the location, so its
					// SESSIONLOCATIONS row is removed; any other value is written back as the
					// location's action.
					if(newAction.intValue() == 0)
					{
						_delProfileFromSL(locationId,mngConn,dbCtx);
					}
					else
					{
						ret = ActionLocationHelper.updateProfileActionLocation(_profileID,
						                                                       newAction.intValue(),
						                                                       locationId,mngConn,dbCtx);
						if (ret.isFailure())
						{
							// A failed location update rolls back the HOSTSESSIONS delete too,
							// since both ran on mngConn; the ACTIONS delete in the profile
							// database is not part of this rollback.
							mngConn.rollback();
							return ret;
						}
					}
					mngConn.commit();
					// Replaces the success response from updateProfileActionLocation; a failure
					// from that call has already been returned.
					ret = new TMCResponseSuccess("0"); // return value is bool and thus, it should be 0/1.
				}
			}
		}
		catch (Exception ex)
		{
			TMCResponse response;
			try
			{
				if (mngConn != null)
				{
					mngConn.rollback();
				}
			}
			catch (Exception exp)
			{
				_category.error("Connection rollback or releasing the connection failed." ,exp);
			}
			// Any exception after the ACTIONS delete ends here; the management connection, if one
			// was opened, is rolled back before the failure response is returned.
			response = new TMCResponseFailure(ex, "Failed to update profile new action status");
			ret = response;
		}
		finally
		{
			if (null != mngConn)
			{
				DSUtil.releaseTransactionConnection(dbCtx,mngConn);
			}
			// Runs on every path after creation, including the early returns inside the try block,
			// so the bean is always removed.
			BizProcessUtils.removeEJBObject(locations);
		}
		return ret;
	}


	public TMCIntegerResponse getActionsCount(int[] actionTypes, int agentId)
	throws RemoteException
	{
		TMCIntegerResponse resp = null;
		SelectQuery select = null;
		// Counts this profile's ACTIONS rows for one agent whose A_ACTION is among actionTypes.
		// For example actionTypes {1, 2} with agentId 5 counts the rows of host 5 whose action is
		// 1 or 2.
		select = DatabaseQueryFactory.createSelect("ACTIONS");
		select.addFunction(new Count(DBScheme.ProfObj.ACTIONS_cols.A_ACTION));
		select.addCondition(new In(DBScheme.ProfObj.ACTIONS_cols.A_ACTION, actionTypes));
		select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_HOSTID, Condition.EQ, agentId);
		select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// A COUNT query yields a single row, read by column index 1. Only SQLException is
			// caught; other exceptions reach the caller.
			if(rs.next()){
				resp = new TMCIntegerResponse(rs.getInt(1));
			}
		}
		catch( SQLException e )
		{
			resp = new TMCIntegerResponse(e, "Could not retrieve actions count");
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
		return resp;
	}

	/**
	 * @see com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP#getActionList()
	 */
	public TMCResponse getActionList() throws RemoteException
	{
	    Element rslt = null;
        // Joins ACTIONS to GROUPS on group id and on session id, so an action whose A_GROUPID
        // matches no group of the profile is left out; getActionListWithNoGroups reads ACTIONS
        // alone and includes such rows.
        SelectQuery select = DatabaseQueryFactory.createSelect();
	    
		try
		{
		    DbContext dbCtx = _getDbContext();
		    
		    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME);
    	    select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
    	    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ID);
    	    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);

    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);   
    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, DBScheme.ProfObj.GROUPS_cols.G_ID);
    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.GROUPS_cols.SESSION_ID);

    		// The rows come back as an XML element built by DSUtil; any exception becomes failure
    		// -3 carrying its message.
    		rslt = DSUtil.runSelectQueryToXML(dbCtx, select);
		}catch (Exception e) {
			return new TMCResponseFailure(-3L,"Can't read action list: " + e.getMessage());
		}finally {
			// The select is recycled on every path, after the XML has been built from it.
			select.recycle();
		}
		
		return new TMCResponseSuccess(rslt);
	} 
	
	/**
	 * @see com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP#getActionListWithNoGroups()
	 */
	public TMCResponse getActionListWithNoGroups() throws RemoteException
	{
	    Element rslt = null;
        // Same as getActionList but without the GROUPS join and the G_NAME column, so every action
        // of the profile is listed regardless of its group.
        SelectQuery query = DatabaseQueryFactory.createSelect();
	    
		try
		{
		    DbContext dbCtx = _getDbContext();
		    
		    query.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME);
            query.addField(DBScheme.ProfObj.ACTIONS_cols.A_ID);
            query.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);
            
            Field actionSessionId = DBScheme.ProfObj.ACTIONS_cols.SESSION_ID;
            query.addCondition(actionSessionId, Condition.EQ, _profileID);
            
    		rslt = DSUtil.runSelectQueryToXML(dbCtx, query);
		}catch (Exception e) {
			return new TMCResponseFailure(-3L,"Can't read action list: " + e.getMessage());
		}finally {
			query.recycle();
		}
		
		return new TMCResponseSuccess(rslt);
	}

	public TMCResponse setAction(String hostName, String locationName, String groupName, int action) throws RemoteException
	{
		throw new NoSuchMethodError("Method  not yet implemented.");
	}

	/**
	 * Same text that setGroupSchedules writes as a literal into G_SCHEDULE when a group is given
	 * more than one schedule.
	 */
	private static final String SCHEDULE_NOT_SUPPORTED = "Not Supported";
	/**
	 * Declared transient, so default Java serialization leaves the logger out of the serialized
	 * instance state.
	 */
	protected transient Category             _category            = Log4jCategoryFactory.getInstance(ProfileImpl.class);
	/**
	 * Set by init or ejbCreate and used as SESSION_ID, SL_SESSIONID, HS_SESSIONID, TS_SESSIONID or
	 * EGS_SESSION_ID in every query of this class.
	 */
	private int               _profileID;
	/**
	 * Cached name used by getProfileName and in error messages; refreshed only by init, ejbCreate,
	 * getDBProfileName and renameProfile.
	 */
	private String            _profileName;


	public TMCResponse updateAction(int groupActionVal, int overrideActionVal)
			throws RemoteException {
		// Selects the row whose A_ID is groupActionVal within this profile, so that its action and
		// management location are remembered before anything changes.
		WhereClause where1 = new WhereClauseImpl();

		Condition cond1 = new ConditionImpl(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ,
				_profileID);
		Condition cond2 = new ConditionImpl(
				DBScheme.ProfObj.ACTIONS_cols.A_ID, Condition.EQ, groupActionVal);
		where1.add(cond1);
		where1.add(cond2);

		int groupActionOld = 0;

		QueryExecutor exec = null;
		try {
			SelectQuery select = DatabaseQueryFactory.createSelect("ACTIONS");
			select.setWhereClause(where1);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_MGMTREF_LOCID);

			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rslt = exec.executeAndGetResultSet();
			// next() is not tested; if no action has that id, reading the column throws and the
			// catch returns a failure before any update has run.
			rslt.next();
			groupActionOld = rslt.getInt("A_ACTION");
			int curMgmtRefLocId = rslt.getInt("A_MGMTREF_LOCID");
			rslt.close();

			// _updateAction filters on SESSION_ID only, so it sets A_ACTION of every action of the
			// profile, not just the row read above.
			TMCResponse resp = _updateAction(overrideActionVal);
			if (!resp.isSuccess())
				return resp;

			// Recomputes the combined action of the profile's actions at the remembered location,
			// then writes that value to the profile-location link.
			resp = ActionLocationHelper
					.getProfileLocationAction(_profileID, curMgmtRefLocId,
							_getDbContext());
			if (resp.isFailure())
				return resp;

			int actionToAssign = ((Integer) resp.getRetVal()).intValue();

			resp = ActionLocationHelper.updateProfileActionLocation(
					_profileID, actionToAssign, curMgmtRefLocId, null,
                    TMCUtil.getManagementDbContext());

			if (resp.isFailure())
				return resp;
		} catch (Exception ex) {
			return new TMCResponseFailure(ex, "Failed to update action");
		} finally {
		    if (exec != null) {
		        try {
		            exec.recycle();
		        } catch (Exception ex) {
		        }
		    }
		}

		// Returns the action value the selected row had before the update.
		return new TMCResponseSuccess(new Integer(groupActionOld));
	}

	public TMCResponse updateProfileActions(int actionVal)
			throws RemoteException {
		DbContext dbCtx = null;
		// The profile ACTIONS table is updated first, outside the management transaction; a
		// failure there returns before any management connection is taken.
		TMCResponse resp = _updateAction(actionVal);
		if (!resp.isSuccess())
			return resp;
		Connection mngConn = null;
		boolean rollbackTxn = false;
		try {
			try {
				dbCtx = TMCUtil.getManagementDbContext();
				// A failed connection fetch returns failure -2 at once; the finally block below
				// still runs, finds rollbackTxn false and mngConn null, and so releases nothing.
				mngConn = DSUtil.getConnectionTransaction(dbCtx);

			} catch (Exception ex) {
				_category.fatal("getting a connection failed:"
						+ ex.getMessage());
				return new TMCResponseFailure(-2L,
						"Getting a connection failed:" + ex.getMessage());
			}

			// Passes location 0 to ActionLocationHelper through _updateProfileAction; only when
			// that succeeds is SESSION_ACTION in SESSIONS updated.
			resp = _updateProfileAction(actionVal, mngConn, dbCtx);
			if (resp.isSuccess()) {
				resp = _updateSessionAction(actionVal, mngConn);
			} else
				rollbackTxn = true;

			if (resp.isSuccess() && !rollbackTxn) {
				try {
					mngConn.commit();
					// A committed change reports success with the value 0L.
					resp = new TMCResponseSuccess(new Long(0L));
				} catch (SQLException sqlE) {
					_category
							.error(
									"Commiting the updateProfileActions transaction failed.",
									sqlE);
					resp = new TMCResponseFailure(
							-9L,
							"Commiting/Releasing the updateProfileActions transaction failed."
									+ sqlE.getMessage());
				}
			}
		} catch (Exception ex) {
			_category.error("Exception thrown. Rolling back the transaction.",
					ex);
			resp = new TMCResponseFailure(ex,
					"An exception was thrown in ProfileImpl.updateProfileActions.");
			rollbackTxn = true;
		} finally {
			// The rollback runs when the location update failed or an exception was thrown; the
			// connection is released on every path where it was obtained.
			if (rollbackTxn) {
				try {
					mngConn.rollback();
				} catch (SQLException rollbackE) {
					_category
							.error(
									"Failed to rollback the transaction due to a SQLException:",
									rollbackE);
				}
			}
			if (mngConn != null)
				DSUtil.releaseTransactionConnection(dbCtx, mngConn);
		}
		return resp;
	}

	public TMCResponse getRunningState() throws RemoteException {
		// Reads SESSION_ACTION of this profile from SESSIONS in the management database.
		WhereClause where = new WhereClauseImpl();
		where.add(new ConditionImpl(new Field("SESSION_ID"), Condition.EQ,
				_profileID));
		DbContext mngDbCtx = TMCUtil.getManagementDbContext();
		if (null == mngDbCtx) {
			_category.debug("Failed to get Mgmt DbContext");
			return new TMCResponseFailure(-1L, "Failed to get Mgmt DbContext");
		}

		Integer curState = (Integer) DSUtil.dbLookup(mngDbCtx,
				"SESSION_ACTION", "SESSIONS", where,
				Integer.class);

		// A missing row and a NULL column both come back as null here and give failure -1 naming
		// the profile.
		if (null == curState) {
			return new TMCResponseFailure(-1L,
					"Failed to get Profile's running state, for Profile '"
							+ _profileName + "'");
		}

		return new TMCResponseSuccess(curState);
	}

	public TMCResponse uploadScript(String scriptName, String crc,
			String scriptTxId, boolean newScript) throws RemoteException {
		// Delegates with an empty BP value and the same other arguments.
		return uploadScript(scriptName, crc, scriptTxId, "", newScript);
	}

	public TMCResponse uploadScript(String scriptName, String crc,
			String scriptTxId, String BP, boolean newScript)
			throws RemoteException {
		TMCResponse ret;
		try {
		    // ScriptHelper.addScript does the work; its response is passed back unchanged and only
		    // logged. The catch covers failing to get the profile DbContext, reported as failure
		    // -99.
		    ret = ScriptHelper.addScript(_profileID, scriptName, scriptTxId,
		            crc, BP, newScript, _getDbContext());
		    if (ret.isFailure()) {
		        _category.debug("ScriptHelper.addScript returned with failure. Description='" + ((TMCResponseFailure)ret).getDescription());
		    } else {
		        if (_category.isDebugEnabled()) {
		            _category.debug("script was added successfuly. profile id=" + Integer.toString(_profileID) + "; Script name='" + scriptName + "'");
		        }
		    }
		    
		} catch (SQLExceptionTMC ex) {
			_category.error("couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.addScript()");
			ret = new TMCResponseFailure(
					-99L,
					"couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.addScript()");
		}
		return ret;
	}

	public TMCResponse appendScript(String scriptName, String scriptTxId, boolean newScript) throws RemoteException {
	    TMCResponse ret;
	    try {
	        // Only SQLExceptionTMC from getting the DbContext is caught here; the helper reports
	        // its own failures through the response it returns.
	        ret = ScriptHelper.appendScript(_profileID, scriptName, scriptTxId, newScript, _getDbContext());
	        if (ret.isFailure()) {
	            if (_category.isDebugEnabled()) {
	                _category.debug("ScriptHelper.appendScript returned with failure. Description='" + ((TMCResponseFailure)ret).getDescription());
	            }
	        } else {
	            if (_category.isDebugEnabled()) {
	                _category.debug("Script was appended successfuly, " + (newScript ? "and" : "but not") + " committed.");
	            }
	            // On success the returned value is replaced with the new script ID once committed,
	            // else with the script's profile ID, or 0 when the helper returned no TopazScript.
	            TopazScript ts = (TopazScript)ret.getRetVal();
	            int id;
	            if (ts != null) {
	                id = newScript ? ts.getScriptID() : ts.getProfileID();
	            } else {
	                id = 0;
	                _category.error("ScriptHelper.appendScript returned null, while expected to return a TopazScript object");
	            }
                ret = new TMCResponseSuccess(new Integer(id));
	        }
	    } catch (SQLExceptionTMC ex) {
	        _category.error("couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.appendScript()");
	        ret = new TMCResponseFailure(ex, "couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.appendScript()");
	    }
	    return ret;
	}


	public TMCIntegerResponse deleteScript(String scriptName)
			throws RemoteException {
		int scriptID = 0;
		Connection profConn = null;

		try {
			// The script rows, its transaction links and its data file are removed while profConn
			// holds one transaction, committed only after every step succeeds; any exception rolls
			// the connection back and returns a failure response.
			profConn = DSUtil.getConnectionTransaction(_getDbContext());
			scriptID = ScriptHelper.getScriptId(scriptName, _profileID,
		            _getDbContext());
			ScriptHelper.deleteScript(scriptID, profConn, _profileID, _getDbContext());
			ScriptHelper.deleteScriptTransaction(scriptID, profConn, _profileID, _getDbContext());
			// The data file path comes from ScriptHelper for this profile id and script name, then
			// that file is deleted.
			String fname = ScriptHelper.buildScriptDataFilename(_profileID,
					scriptName);
			ScriptHelper.deleteScriptFile(new File(fname));
			profConn.commit();
			if (_category.isDebugEnabled()) _category.debug("Done deleting the script and committing the transaction. Profile ID=" + _profileID + "; Script Name=" + scriptName);
		} catch (Exception ex) {
			try {
				profConn.rollback();
			} catch (SQLException sqlE) {
				_category
						.warn(
								"Failed to rollback the transaction, in ProfileTBP.DeleteScript, due to a SQL Exception:",
								sqlE);
			}
			return new TMCIntegerResponse(ex, "Failed deleteing the script");
		} finally {
			try {
				DSUtil.releaseTransactionConnection(_getDbContext(), profConn);
			} catch (Exception ex1) {
				_category
						.error("Couldn't release connection back to the pool in 'deleteScript'");
			}
		}

		// Reports the id of the script that was deleted.
		return new TMCIntegerResponse(new Integer(scriptID));
	}

	public TMCResponse getScript(String scriptName) throws RemoteException {
		TMCResponse resp;
		try {
			// The TopazScript constructor loads the script from the profile database; any
			// exception becomes a failure response with the exception attached.
			TopazScript script = new TopazScript(_getDbContext(), _profileID,
					scriptName, true);
			resp = new TMCResponseSuccess(script);
		} catch (Exception ex) {
			_category.error("An exception was thrown while getting a Script",
					ex);
			resp = new TMCResponseFailure(ex,
					"An exception was thrown while getting a Script");
		}
		return resp;
	}

	public TMCResponse getScript(String scriptName, boolean withScript, boolean withTrans) throws RemoteException {
	    TMCResponse resp;
        try {
            // Both flags are passed to the TopazScript constructor unchanged, so the caller
            // chooses what is loaded along with the script.
            TopazScript script = new TopazScript(_getDbContext(), _profileID, scriptName, withScript, withTrans);
            resp = new TMCResponseSuccess(script);
        } catch (Exception ex) {
            _category.error("An exception was thrown while getting a Script", ex);
            resp = new TMCResponseFailure(ex, "An exception was thrown while getting a Script");
        }
        return resp;
	}

	public TMCResponse getScriptList() throws RemoteException {
		SelectQuery query = null;
		Element rslt = null;
		try {
			DbContext dbCtx = _getDbContext();
			// Lists id, name, CRC, update time and BP repository id for every script of the
			// profile as XML; a null XML result is reported as failure -1.
			query = DatabaseQueryFactory.createSelect(dbCtx.getDbType());
			query.addField("SC_ID");
			query.addField("SC_NAME");
			query.addField("SC_CRC");
			query.addField("SC_UPDATETIME");
			query.addField("SC_BP_REPOSITORY_ID");
			query.addTable("SCRIPTS");
			query.addCondition("SESSION_ID", "SCRIPTS", Condition.EQ,
					new SQLObject(_profileID));
			rslt = DSUtil.runSelectQueryToXML(dbCtx, query);
			if (rslt == null) {
				return new TMCResponseFailure(-1L, "Can't read scripts list");
			}
		} catch (Exception e) {
			_category.debug("failed to get scripts");
			return new TMCResponseFailure(e, "Can't read scripts list");
		} finally {
			query.recycle();
		}

		return new TMCResponseSuccess(rslt);
	}

	public TMCResponse getScriptTransList(String scriptName)
	throws RemoteException {
		Element rslt = null;
		
                
		SelectQuery query = DatabaseQueryFactory.createSelect();
		try{
                    DbContext dbCtx = _getDbContext();
                 //table definitions
                 Table scriptsTable=new Table("SCRIPTS");                 
                 Table scriptTransactionsTable=new Table("SCRIPTTRANSACTION");                 
                 Table transactionsTable=new Table("TRANSACTIONS");
                 //joins
                 query.addTable(scriptsTable);     
                query.addTable(scriptTransactionsTable);     
               
                query.addTable(transactionsTable);
                
                TopazTransaction.fillQueryFields(query);
	            // The order column is fetched as MIN(ST_TXORDER) under the alias ST_TXORDER,
	            // alongside the grouping on that column below, so every selected value is grouped
	            // or aggregated.
	            query.addFunction(new Min(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TXORDER,"ST_TXORDER"));
	            
	            Field scriptNameField = new Field("SC_NAME", scriptsTable,null);
	            Field scriptIDField =new Field("SC_ID",scriptsTable,null);
	            
	            //transactions joins
	            Field scriptsTransationScIDField=new Field("ST_SCRIPTID",scriptTransactionsTable,null);
	            Field scriptsTransationTxIDField=new Field("ST_TRANSID",scriptTransactionsTable,null);
	           
				Field transctionIDField=new Field("TRANSACTION_ID",transactionsTable,null);
				// where section
	            
	            query.addCondition("SESSION_ID", "SCRIPTS", Condition.EQ,_profileID);
	            query.addCondition("SESSION_ID", "SCRIPTTRANSACTION", Condition.EQ,_profileID);
	            query.addCondition("SESSION_ID", "TRANSACTIONS", Condition.EQ,_profileID);
	            
	            // Limits the three joined tables to the one named script of this profile, linked
	            // through SCRIPTTRANSACTION to its transactions.
	            query.addCondition(scriptNameField.getName(), scriptNameField.getTable().getName(),Condition.EQ,scriptName);
	            query.addCondition(scriptIDField,Condition.EQ,scriptsTransationScIDField);
	            query.addCondition(scriptsTransationTxIDField,Condition.EQ,transctionIDField);
	           
	            // Ordering by ST_TXORDER returns the transactions in the order they hold inside
	            // the script.
	            query.orderBy().add("ST_TXORDER","SCRIPTTRANSACTION",null);
	            query.groupBy().add(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TXORDER);
	            rslt = DSUtil.runSelectQueryToXML(dbCtx, query);
		} catch (Exception e) {
			_category.error("Can't get script transactions list for profile " +_profileName+"("+_profileID+")");
			return new TMCResponseFailure(-1L, e.getMessage());
		} finally {
			query.recycle();
		}
          	return new TMCResponseSuccess(rslt);
	}

	private Set _getAssignedScriptListSet() throws Exception {
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		// Holds one String[] per group row; repeated script names across rows are reduced later,
		// when _getAssignedTransactions collects the names into a set of strings.
		Set scriptEntriesSet = new HashSet();

		try {
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
			// Reads G_SCRIPTSLIST of every group that has an action in this profile, joining
			// ACTIONS to GROUPS on group id and session id; a group with several actions yields
			// several rows.
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ,
							DBScheme.ProfObj.GROUPS_cols.G_ID);
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ,
							DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
			DbContext dbCtx = _getDbContext();

			exec = QueryExecutorFactory.create(dbCtx, select);
			rs = exec.executeAndGetResultSet();

			while (rs.next()) {
				String scriptList = rs.getString("G_SCRIPTSLIST");
				// Null or empty lists add nothing to the set.
				if (null == scriptList || scriptList.length() == 0) {
					continue;
				}
				// The list is comma separated, so "a,b" gives {"a", "b"}; each entry is later
				// parsed by ScriptNameInfo in _getAssignedTransactions.
				String[] scriptListArr = EnhString.split(scriptList, ",");
				scriptEntriesSet.add(scriptListArr);
			}
		} catch (Exception e) {
			_category.error("Can't get script names list", e);
			// The exception is logged and rethrown, so callers see the original failure.
			throw e;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return scriptEntriesSet;
	}

	public TopazTransaction[] getActiveTransactions() throws TMCDAOException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		Vector rsltVector = new Vector();

		try {
			select = DatabaseQueryFactory.createSelect();

			// Transactions used by at least one script: TRANSACTIONS joined to SCRIPTTRANSACTION
			// on session id and transaction id. DISTINCT is set because a transaction linked to
			// several scripts would otherwise appear once per link.
			TopazTransaction.fillQueryFields(select);

			select.setDistinct(true);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ,
					_profileID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ,
					DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID, Condition.EQ,
					DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.orderBy().add(
					new Min(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID));

			DbContext dbCtx = _getDbContext();

			exec = QueryExecutorFactory.create(dbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();

			if (rs != null) {
				while (rs.next()) {
					rsltVector.add(new TopazTransaction(rs));
				}
			}

		} catch (SQLExceptionTMC sqlE1) {
			_category.error("Can't build transactions list", sqlE1);
			// SQLExceptionTMC is wrapped directly, while a plain SQLException is first converted
			// to SQLExceptionTMC, so TMCDAOException always carries that type.
			throw new TMCDAOException(sqlE1);
		} catch (SQLException sqlE) {
			_category.error("Can't build transactions list", sqlE);
			throw new TMCDAOException(new SQLExceptionTMC(sqlE));
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		// No rows give an empty array, never null.
		return (TopazTransaction[]) rsltVector.toArray(new TopazTransaction[0]);

	}

	public TMCResponse getAssignedTransactions() throws RemoteException {
		DbContext dbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		Vector rsltVector = new Vector();
		TopazTransaction[] rslt = new TopazTransaction[0];

		try {
			// A null executor means no group of the profile lists a script, and the method then
			// returns an empty array as a success.
			exec = _getAssignedTransactions(dbCtx, select);

			if (exec != null) {
				rs = exec.executeAndGetResultSet();

				if (rs != null) {
					while (rs.next()) {
						rsltVector.add(new TopazTransaction(rs));
					}
				}
			}
		} catch (Exception ex) {
			_category.error("Can't build transactions list", ex);
			return new TMCResponseFailure(ex, "Can't build transactions list");
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		rslt = (TopazTransaction[]) rsltVector.toArray(rslt);
		return new TMCResponseSuccess(rslt);
	}

	public TMCResponse getAssignedTransactionsAsXML() throws RemoteException {
		DbContext dbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		TMCElementResponse resp = null;
		try {
			// When no script is assigned, or the result set is null, resp stays null and null is
			// returned instead of a response object.
			exec = _getAssignedTransactions(dbCtx, select);

			if (exec != null) {
				rs = exec.executeAndGetResultSet();

				if (rs != null) {
					// Rows become attributes of elements under a TRANSACTIONS root in a new
					// document.
					Element top = ResultSetUtil.resultSet2XmlAttribsNormalized(
							rs, XMLUtil.newXMLDocument(), "TRANSACTIONS", null,
							null, _category);
					resp = new TMCElementResponse(top);
				}
			}
		} catch (Exception ex) {
			_category.error("Can't build assigned transactions", ex);
			return new TMCResponseFailure(ex,
					"Can't build assigned transactions");
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return resp;
	}


	private QueryExecutor _getAssignedTransactions(DbContext dbCtx, SelectQuery select) throws Exception
	{
		// Gathers the script lists of all groups that have actions in this profile.
		Set scriptEntriesSet                    = _getAssignedScriptListSet();
		String[] scriptEntries                  = null;
		ScriptNameInfo[] scriptInstances        = null;
		Set scriptNamesUniq                     = new HashSet();
		Iterator iter                           = scriptEntriesSet.iterator();
		while (iter.hasNext())
		{
			scriptEntries = (String[])iter.next();
			scriptInstances = new ScriptNameInfo[ scriptEntries.length ];
			for (int c=0; c < scriptEntries.length ; c++)
			{
				// ScriptNameInfo parses each list entry; only its script name is kept, so two
				// entries for the same script count once in scriptNamesUniq.
				scriptInstances[c] = new ScriptNameInfo(scriptEntries[c]);
				String scriptName = scriptInstances[c].getScriptName();
				scriptNamesUniq.add(scriptName);
			}
		}
		// An empty set returns null so that no query with an empty IN list is built; the callers
		// treat null as no assigned transactions.
		if (!scriptNamesUniq.isEmpty())
		{
			Vector scriptNames      = new Vector(scriptNamesUniq);
			select = DatabaseQueryFactory.createSelect();
			TopazTransaction.fillQueryFields(select);
			select.setDistinct(true);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ,                _profileID);
			// SCRIPTS, SCRIPTTRANSACTION and TRANSACTIONS are joined on session id and on script
			// and transaction ids, then limited to the named scripts; DISTINCT gives each
			// transaction once even when several assigned scripts use it.
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,      Condition.EQ,                DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ,           DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID,                     Condition.EQ,           DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID,Condition.EQ,        DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.addCondition(new In(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME, scriptNames));
			select.orderBy().add( new Min( DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID ));
			dbCtx = _getDbContext();
			QueryExecutor exec = QueryExecutorFactory.create(dbCtx, select);
			return exec;
		}
		else
		{
			return null;
		}
	}

	public TMCResponse
			getTransactions()
			throws
				RemoteException
	{
        SelectQuery select      = null;
        QueryExecutor exec      = null;
        ResultSet rs            = null;
		Vector rsltVector       = new Vector();
		TopazTransaction[] rslt = new TopazTransaction[0];

		try
		{
			select = DatabaseQueryFactory.createSelect();
			TopazTransaction.fillQueryFields(select);
			// All transactions of the profile, in ascending TRANSACTION_ID order.
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, new SQLObject(_profileID));
			//TRNS_ID
			select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			DbContext dbCtx = _getDbContext();
			exec 	= QueryExecutorFactory.create(dbCtx, select);
			rs 		= exec.executeAndGetResultSet();
			while (rs.next())
			{
				rsltVector.add(new TopazTransaction(rs));
			}
		}
		catch (Exception ex)
		{
			_category.error("Can't build transactions list",ex);
			return new TMCResponseFailure(ex, "Couldn't create list of transctions");
		}
		finally
		{
			// Recycling sits in its own try, which also absorbs the NullPointerException when exec
			// was never created; either failure is only logged at info level.
			try
            {
                exec.recycle();
            }
            catch (Exception e)
            {
                _category.info("Couldn't recycle QueryExecutor. Nothing to do about it, just log it.", e);
            }
			if (null != select)
			{
				select.recycle();
			}
		}

		rslt = (TopazTransaction[])rsltVector.toArray(rslt);

		return new TMCResponseSuccess(rslt);
	}

	public TMCElementResponse
			getTransactionsAsResultSet()
			throws
				RemoteException
	{
		SelectQuery select      = null;
        QueryExecutor exec      = null;
        ResultSet rs            = null;
		TMCElementResponse resp = null;

		try
		{
			select = DatabaseQueryFactory.createSelect();
			// Only six columns are selected here, unlike getTransactions, which takes its columns
			// from TopazTransaction.fillQueryFields.
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_NAME);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_FROM);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_TO);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_TRANSACTION_DESC);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_TIME_OUT);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
			select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			DbContext dbCtx = _getDbContext();
			exec 	= QueryExecutorFactory.create(dbCtx, select);
			rs 		= exec.executeAndGetResultSet();
			resp    = new TMCElementResponse(ResultSetUtil.resultSet2XmlAttribsNormalized(rs,XMLUtil.newXMLDocument(),"TRANSACTIONS",null,null,_category));
		}
		catch (Exception ex)
		{
			_category.error("Can't build transactions list",ex);
			return new TMCElementResponse(ex, "Couldn't create list of transctions");
		}
		finally
		{
            DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}

		return resp;
	}

	public TMCResponse
			saveScriptTransactions(String scriptName, TopazTransaction[] transactions)
			throws
				RemoteException
	{
        int numOfTransactionsSaved = 0;
		try
		{
			DbContext dbCtx = _getDbContext();
			// Loads the script by name with false as the last flag, then lets it save the given
			// transactions; the count it returns is sent back in the success response.
			TopazScript topazScript = new TopazScript(dbCtx,_profileID, scriptName, false);
            numOfTransactionsSaved = topazScript.saveScriptTransactions(dbCtx, transactions);
		}
		catch( SQLExceptionTMC e )
		{
			_category.debug("failed to execute ProfileImpl.saveScriptTransactions due to SQLException",e);
			// Both SQL exception types map to failure -99 with the same text; other exceptions are
			// not caught here and reach the caller.
			return new TMCResponseFailure(-99L,"failed to execute ProfileImpl.saveScriptTransactions due to SQLException");
		}
        catch( SQLException e )
        {
            _category.debug("failed to execute ProfileImpl.saveScriptTransactions due to SQLException",e);
            return new TMCResponseFailure(-99L,"failed to execute ProfileImpl.saveScriptTransactions due to SQLException");
        }

		TMCResponse ret = new TMCResponseSuccess(new Integer(numOfTransactionsSaved));
		return ret;
	}

    /**
     * Sets transactions Response Time Thresholds and updates the profile version counter.
     *
     * @param transactions list of Transactions to set their thresholds.
     * @return TMCResponseSuccess if succeeded, TMCResponseFailure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCResponse
            setThresholds(TopazTransaction[] transactions)
			throws
				RemoteException
	{
        TMCResponse ret = null;

        try
        {
            DbContext dbCtx = _getDbContext();
            // Thresholds are written through ThresholdsHelper before the counter bump; a counter
            // failure is only logged, as in saveTransactions, and the response stays a success.
            ThresholdsHelper.setThresholds(transactions,dbCtx);
            TMCResponse tmpRet = setProfileCounter(VersionCounter.componentNumToMask(1));
            if (tmpRet.isFailure())
            {
                String msg = MessageFormat.format("Failed to update profile version counter for profile {0} after {1}. " +
                    "Agent will receive new information only after it's restart, or after next version counter update.",
                    new String[]{Integer.toString(_profileID), "setting thresholds"});
                _category.warn(msg);
            }

            ret = new TMCResponseSuccess();
        }
        catch (Exception e)
        {
            ret = new TMCResponseFailure(e, e.getMessage());
        }
        return ret;
    }

    /**
     * Associates a script profile with a server-monitor profile.
     *
     * @param serverMonitorProfileId The session id of the server-monitor profile to register with the script profile
     * @return The result of storing the association; failure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCIntegerResponse associateScriptProfWithSm(int serverMonitorProfileId) throws RemoteException
    {
        // Which system key is written depends on the helper profile's own type, checked in
        // changeProfileAssociation, not on which of the two associate methods was called.
        return associateWithProfile(serverMonitorProfileId);
    }

    /**
     * Associates a script profile with an NMMT profile.
     *
     * @param nmmtProfileId The session id of the NMMT profile to register with the script profile
     * @return The result of storing the association; failure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCIntegerResponse associateScriptProfWithNmmt(int nmmtProfileId) throws RemoteException
    {
        return associateWithProfile(nmmtProfileId);
    }

    /**
     * Associates helper-profile with this profile
     * @param helperProfileId
     * @return
     * @throws RemoteException
     */
    public TMCIntegerResponse associateWithProfile(int helperProfileId) throws RemoteException
    {
        // true stores the helper's id under the key for its type.
        return changeProfileAssociation(helperProfileId, true);
    }

    /**
     * Unassociates helper-profile from this profile
     * @param helperProfileId
     * @return
     * @throws RemoteException
     */
    public TMCIntegerResponse unassociateProfile(int helperProfileId) throws RemoteException
    {
        // false clears the association by writing an empty value under that key.
        return changeProfileAssociation(helperProfileId, false);
    }

    /**
     * Stores (status == true) or clears (status == false) the association with the given helper profile
     * in this profile's system keys. The helper profile must be a server-monitor or NMMT profile, and this
     * profile must be of type 1, 3 or 4.
     *
     * @param profileId
     * @param status
     * @return
     * @throws RemoteException
     */
    private TMCIntegerResponse changeProfileAssociation(int profileId,boolean status) throws RemoteException
    {
        TMCIntegerResponse rc   = null;
        TMCResponse ret         = null;
        ProfileTBP helperProfile= null;
        // This profile's type comes from the cached SESSIONS row and falls back to 5 when it
        // cannot be read, which is not among the allowed types.
        final int myType        = _getProfileType();

        try
        {
            // A ProfileTBP for the helper is created only to ask its type, and is removed in the
            // finally block.
            helperProfile = ProfileFactory.create(profileId);
            ret = helperProfile.getProfileType();
            
            if(ret.isSuccess())
            {
                int profileType     = ((Integer)ret.getRetVal()).intValue();
                String sysKey       = null;
                boolean allowed     = true;

                // Type 2 maps to the SMSessionID key and type 6 to NMMTSessionID; any other helper
                // type is refused.
                switch( profileType )
                {
                case 2:
                    sysKey  = "SMSessionID";
                    break;

                case 6:
                    sysKey  = "NMMTSessionID";
                    break;

                default:
                    allowed  = false;
                    break;
                }

                // Both checks must pass: a helper of type 2 or 6, and this profile of type 1, 3 or
                // 4; otherwise failure -41 is returned and nothing is written.
                boolean isAllRight =
                    (null != sysKey)
                    && allowed
                    && (myType == 1 || myType == 4 || myType == 3);


                // Example: status true with helper id 57 of type 2 writes SYSTEM row SMSessionID =
                // "57"; status false writes "", which getAssociatedAIMProfile reads back as -1.
                rc = isAllRight ?
                        setProfileSystemKey(sysKey,status ? String.valueOf(profileId) : "")
                        : new TMCIntegerResponse(-41L,"profile type or server monitor type are not suited for this operation") ;
            }
            else
            {
                // A failure response carries a FailureInfo as its value, whose description is
                // added to the logged message.
                String msg = "Unable to get the profile type (Id="+profileId+") "+((FailureInfo)ret.getRetVal()).getDescription();
                _category.fatal(msg);

                rc = new TMCIntegerResponse(-63L,msg);
            }

        }
        catch(Exception ex)
        {
            String msg = "Unable to create a ProfileTBP for profile Id "+profileId;
            _category.fatal(msg,ex );
            rc = new TMCIntegerResponse(ex,msg);
        }
        finally
        {
            // Runs even after an exception, provided the helper was created.
            if(null != helperProfile) helperProfile.remove();
        }

        return rc;
    }

    /**
     * Returns the session id of a possibly associated AIM-type profile.
     *
     * @return On success, returns the session id of an AIM-profile associated with this profile.
     *         If no associated profile found, the value of the returned Integer
     *         will be -1.
     * @throws RemoteException if something goes wrong with the RMI.
     */
    public TMCIntegerResponse    getAssociatedAIMProfile() throws RemoteException
    {
        TMCIntegerResponse  rc  = null;
        // The AIM association is read from the same SMSessionID key that changeProfileAssociation
        // writes for helpers of type 2.
        TMCResponse         skRc= getProfileSystemKey("SMSessionID");

        try
        {
            if (null == skRc || !skRc.isSuccess())
            {
                // A failed or null lookup gives failure -1 with the lookup's text, and the error
                // is logged.
                rc = new TMCIntegerResponse(-1L,(null != skRc) ? skRc.toString() : "getProfileSystemKey returned null");
                _category.error("getAssociatedAIMProfile falied: getProfileSystemKey return Failre or null");
            }
            else
            {
                String str = (String)skRc.getRetVal();
                // An absent or empty value means no association and gives -1; "57" gives 57; any
                // other text throws NumberFormatException, caught below.
                Integer intRc = (null == str || str.length() == 0)? new Integer(-1) : Integer.valueOf(str);
                rc = new TMCIntegerResponse(intRc);
            }
        }
        catch( NumberFormatException nfe )
        {
            String msg ="Unexpected profile system key value for profile "+getProfileID()+
                " key name "+"SMSessionID";
            _category.error(msg,nfe);
            rc = new TMCIntegerResponse(nfe,msg);
        }

        return rc;
    }

    /**
     * Returns the session id of a possibly associated NMMT-type profile.
     *
     * @return On success, returns the session id of an NMMT-profile associated with this profile.
     *         If no associated profile found, the value of the returned Integer
     *         will be -1.
     * @throws RemoteException if something goes wrong with the RMI.
     */
    public TMCIntegerResponse    getAssociatedNmmtProfile() throws RemoteException
    {
        TMCIntegerResponse  rc  = null;
        // Same steps as getAssociatedAIMProfile, reading the NMMTSessionID key instead.
        TMCResponse         skRc= getProfileSystemKey("NMMTSessionID");
        try
        {
            if (null == skRc || !skRc.isSuccess())
            {
                rc = new TMCIntegerResponse(-1L,(null != skRc) ? skRc.toString() : "getProfileSystemKey returned null");
                _category.error("getAssociatedNmmtProfile falied: getProfileSystemKey return Failre or null");
            }
            else
            {
                String str = (String)skRc.getRetVal();
                Integer intRc = (null == str || str.length() == 0)? new Integer(-1) : Integer.valueOf(str);
                rc = new TMCIntegerResponse(intRc);
            }
        }
        catch( NumberFormatException nfe )
        {
            String msg ="Unexpected profile system key value for profile "+getProfileID()+
                " key name "+"NMMTSessionID";
            _category.error(msg,nfe);
            rc = new TMCIntegerResponse(nfe,msg);
        }

        return rc;
    }

    /**
     * Delete a group in this profile.  All references to the group
     * will be deleted in the group scheduler table.
     *
     * @param groupName Group name to delete.
     * @return TMCResponseSuccess if deletion was successful.
     *         TMCResponseFailure if the deletion fails.
     * @throws RemoteException
     */
    public TMCResponse deleteGroup(String groupName)
            throws RemoteException
    {
        QueryExecutor exec = null;
        Connection connection = null;
        DbContext context = null;
        // The G_NAME placeholder of the subquery is bound from groupNameVector when the first
        // delete runs.
        BoundParameter groupNameParam = new BoundParameter("G_NAME");

        Vector groupNameVector = new Vector();
        //groupID (Integer) == null, groupName (String)
        groupNameVector.add(null);
        // Same layout as in getGroupsSchedules: a null first element, then the bound values in the
        // order their placeholders are added.
        groupNameVector.add(groupName);

        try
        {
            context = _getDbContext();
            // A plain pooled connection from DSUtil.getConnection is shared by both deletes;
            // rollBackAndRecycle runs on failure.
            connection = DSUtil.getConnection(context);
            exec = QueryExecutorFactory.create(context, connection);

            //get the group ID from the group name
            SelectQuery select = DatabaseQueryFactory.createSelect("GROUPS");
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ,
                                groupNameParam);

            //create the query and paramater list to delete the unique group task
            //instances for this group.  The header for the query is:
            //DELETE FROM EXT_GROUP_SCHEDULES WHERE (EGS.GROUP_ID IN (SELECT G_ID FROM GROUPS WHERE G_NAME = ?)
            DeleteQuery delete = DatabaseQueryFactory.createDelete("EXT_GROUP_SCHEDULES");
            // Schedule rows are deleted first, picking the group ids through a subquery on G_NAME,
            // and only for this profile's EGS_SESSION_ID; the GROUPS row goes second.
            delete.addCondition(new In(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, select));
            delete.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, Condition.EQ, _profileID);

            exec.setQuery(delete);
            exec.execute(groupNameVector);

            //delete the row from GROUPS
            //DELETE FROM GROUPS WHERE G_NAME = ? AND SESSION_ID = ?
            delete = DatabaseQueryFactory.createDelete("GROUPS");
            // This second delete puts the name and profile id straight into the conditions instead
            // of placeholders, so exec.execute() takes no parameters.
            delete.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupName);
            delete.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID);

            exec.setQuery(delete);
            exec.execute();
        }
        catch (Exception ex)
        {
            rollBackAndRecycle(exec);
            return new TMCResponseFailure(ex, "Couldn't delete group '" + groupName + "'.");
        }
        finally
        {
            DSUtil.recycle(exec);
            // The executor is recycled and the connection returned to the pool on every path.
            DSUtil.releaseConnection(context, connection);
        }

        return new TMCResponseSuccess();
    }

    /**
     * Rolls back and recycles the given executor, logging any failure.
     *
     * @param executor executor
     */
    private void rollBackAndRecycle(QueryExecutor executor)
    {
        // A null executor, as when the context or connection could not be obtained, is ignored.
        if (executor == null)
            return;

        try
        {
            // If rollback throws, recycle is skipped and the error is only logged; the caller's
            // finally block recycles again.
            executor.rollback();
            executor.recycle();
        }
        catch (SQLExceptionTMC e)
        {
            _category.error("Failed to rollback or recycle", e);
        }
    }

	public TMCResponse renameProfile( String newName ) throws RemoteException
	{
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
		update.setTable( DBScheme.MngObj.SESSIONS );
		// Only SESSION_NAME changes; SESSION_ID stays the key of the row.
		update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, newName);
		update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, _profileID );
		QueryExecutor executor = null;
		try
		{
			executor = QueryExecutorFactory.create( TMCUtil.getManagementDbContext(),
													update);
			executor.execute();
            // The cached name changes only after the update executed, so a failed update leaves it
            // as it was; a failing counter bump after this line still returns failure -3.
            _profileName = newName;
			// Setting the profile version
			VersionCounter.updateVersionCounter( _profileID, 129);
		}
		catch( Exception sqlExcep )
		{
			_category.error( "renameProfile failed for profileId=" + _profileID , sqlExcep );
			return new TMCResponseFailure(-3L, sqlExcep.getMessage() );
		}
		finally
		{
			try
			{
				if( executor != null ) executor.recycle();
				update.recycle();
			}
			catch( SQLExceptionTMC exp )
			{
			}
		}
		return new TMCResponseSuccess();
	}

    /**
    * Method: getDbContext
    *   Get the DB Context of the  profile
    */
    public TMCResponse getDbContext() throws RemoteException, SQLExceptionTMC {
        DbContext dbCtx = _getDbContext();
        // A null context gives failure -1; an SQLExceptionTMC from the helper propagates to the
        // caller.
        if(dbCtx != null) {
            return new TMCResponseSuccess(dbCtx);
        } else {
            return new TMCResponseFailure(-1L,"Can't get connection info.");
        }
        
    }
    
    public TMCResponse deleteProfileCounters() throws RemoteException
    {
        try
        {
            // Removes the version counters of this profile; a VersionCounterException becomes
            // failure 1 with its message.
            VersionCounter.removeVersionCounter(_profileID);
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return new TMCResponseSuccess();
    }

    public TMCResponse getProfileCounters( ProfileFilter profileFilter ) throws RemoteException
    {
        Element rslt = null;
        try
        {
            // The profile id is passed twice and the host id comes from the filter; a
            // VersionCounterException becomes failure 1.
            rslt = VersionCounter.getVersionCounters(_profileID,_profileID,profileFilter.getHostID());
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return  new TMCResponseSuccess(rslt);
    }

    public TMCResponse getProfileCountersSignature() throws RemoteException
    {
        final String RSLT_NAME = "VersionInfo";
        // The empty VersionInfo element built here is never returned: success replaces it with the
        // getVersionCounters(-1, -1) result and failure returns a failure response.
        Element rslt = XMLUtil.create_element( XMLUtil.newXMLDocument(), RSLT_NAME );
        try
        {
            rslt = VersionCounter.getVersionCounters(-1,-1);
        }
        catch (Exception e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return  new TMCResponseSuccess( rslt );
    }

    public TMCResponse setProfileCounter( int mask ) throws RemoteException
    {
        try
        {
            // Applies the given mask to this profile's version counter; the callers in this class
            // pass VersionCounter.componentNumToMask(1).
            VersionCounter.updateVersionCounter(_profileID,mask);
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(
                e,
                "Failed to update the version counter, for profile " + _profileID);
        }

        return new TMCResponseSuccess();
    }

    /**
     * Method retrieves profile dimensions defined for the groups with GroupID in
     * groupIDs.
     *
     * @param groupIDs Array of Identifiers of the group, for which we want the dimensions.
     * @return TMCResponseFailure if unable.
     */
    public TMCResponse getDimensionsByGroupIDs(int[] groupIDs) throws RemoteException {
        Dimensions dimensions = null;
        DbContext profileDbContext = null;
        try {
            // The context is fetched once and shared by every group lookup; failing to get it
            // gives failure -99.
            profileDbContext = _getDbContext();
        } catch (SQLExceptionTMC e) {
            _category.error("failed to get db context",e);
            return new TMCResponseFailure(-99L,"failed to get db context");
        }
        dimensions = new DimensionsImpl();
        Document xml = XMLUtil.newXMLDocument();
        Element rootElement = XMLUtil.create_element(xml,"DimensionGroups");
        // Each group's element is cloned into the new document under DimensionGroups, because DOM
        // only lets a node be appended inside the document that owns it; groups returning null are
        // skipped, and an empty array yields an empty root.
        for (int i = 0; i < groupIDs.length; i++) {
            Element newElement = dimensions.getDimensionsForGroup(_profileID,groupIDs[i], profileDbContext);
            if (newElement!=null) {
                rootElement.appendChild(XMLUtil.cloneNode( newElement, xml, _category ));
            }
        }
        return new TMCResponseSuccess(rootElement);
    }

    /**
     * Method retrieves profile dimensions based on the dimension IDs.
     *
     * @param dimensionIDs Array of dimension IDs
     * @return TMCElementResponse Response
     * @throws RemoteException if RMI error occurs
     */
    public TMCElementResponse getDimensionsByDimensionIDs(int[] dimensionIDs) throws RemoteException
    {
        Dimensions dimensions = new DimensionsImpl();
        TMCElementResponse resp = null;

        try
        {
            // Only SQLExceptionTMC is caught; it comes back as a failure element response.
            Element dimensionsRslt = dimensions.getDimensions(_profileID, dimensionIDs, _getDbContext());
            resp = new TMCElementResponse(dimensionsRslt);
        } catch (SQLExceptionTMC e) {
            resp = new TMCElementResponse(e,"Can't read dimension by dimension(s) ID.");
        }

        return resp;
    }

    /**
     * Method retrieves profile dimension based on the dimension ID.
     *
     * @param dimensionID dimension ID
     * @return TMCElementResponse Response
     * @throws RemoteException if RMI error occurs
     */
    public TMCElementResponse getDimensionsByDimensionID(int dimensionID) throws RemoteException {
        // Wraps the single id in an array and reuses the array version.
        int[] dimensionIDs = {dimensionID};
        return getDimensionsByDimensionIDs(dimensionIDs);
    }

    /**
     * Method retrieves in XDR it's marshalled format profile dimensions based on the dimension IDs.
     *
     * @param dimensionIDs Array of dimension IDs
     * @return byte[] - XDR marshalled array of com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionDescriptor
     * @throws RemoteException
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionIDs( int[] dimensionIDs) throws RemoteException
    {
        // The builder is filled while getDimensions reads the rows; its descriptor array is then
        // XDR-encoded into the byte response.
        DimensionResultXDRBuilder builder = new DimensionResultXDRBuilder();
        TMCByteArrayResponse resp = null;
        long startTime = 0;

        // startTime is set only when info logging is on and ids were given; with an empty array it
        // stays 0, so the logged difference equals the end time in seconds.
        if (_category.isInfoEnabled() && dimensionIDs.length > 0)
        {
            startTime = System.currentTimeMillis() / 1000;

            _category.info(
                "getXDRDimensionsByDimensionIDs started for profile " + _profileID +
                " with dimensions " + Arrays.toString(dimensionIDs) + "starting time " +startTime + " in seconds");
        }

        try
        {
            Dimensions dimensions = new DimensionsImpl();
            if (dimensions.getDimensions(_profileID, dimensionIDs, _getDbContext(), builder) != null)
            {
                resp = new TMCByteArrayResponse( builder.getDimensionArray().encode() );
            }
        }
        catch (SQLExceptionTMC e) {
            String msg = "Can't read dimensions from database.";
            _category.error(msg,e);
            resp = new TMCByteArrayResponse(e, msg);
        } catch (XDRException e) {
            String msg = "Can't encode result into XDR format.";
            _category.error(msg,e);
            resp = new TMCByteArrayResponse(e, msg);
        }

        // resp is still null only when getDimensions returned null without throwing.
        if (null == resp)
        {
            // means that getDimensions() returned null
            resp = new TMCByteArrayResponse(-999L,"Could not read dimensions for unknown reason - see server logs");
        }

        if (_category.isInfoEnabled())
        {
            long endTime = System.currentTimeMillis()/1000;

            _category.info(
                "getXDRDimensionsByDimensionIDs completed for profile " + _profileID + "; end time " + endTime +
                "; Diff: " + (endTime-startTime) + " in seconds");
        }

        return resp;
    }

    /**
     * See @getXDRDimensionsByDimensionIDs.
     *
     * @param dimensionID - ID of the specific dimension to get data fetched
     * @return byte[] - XDR marshalled array of com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionDescriptor
     * @throws RemoteException
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionID(int dimensionID) throws RemoteException
    {
        int[] dimensionIDs = {dimensionID};
        return getXDRDimensionsByDimensionIDs(dimensionIDs);
    }


    public TMCResponse getDimensionGroups() throws RemoteException {
        Dimensions dimensions = new DimensionsImpl();
        // No profile id or context is passed, so the metadata is the same for every profile.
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
        // Every group of the profile joined to its ORGANIZATIONS row on organization id and
        // session id, so a group without a matching organization is not listed.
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

        select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,Condition.EQ,new SQLObject(_profileID));
        select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,Condition.EQ,DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
        select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,Condition.EQ,DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
		// runSelectQueryToXML is called outside any try block here; a null result is reported as
		// failure -3.
		Element rslt = DSUtil.runSelectQueryToXML(dbCtx, select);
        select.recycle();
        if (rslt == null)
        {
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
			// Output shape: a transactions root holding one transaction element with an id
			// attribute per transaction, each holding location elements with id and name; a null
			// or empty map gives just the root.
			mainElement = XMLUtil.create_element(doc,"transactions");
			doc.appendChild(mainElement);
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
					if(locations !=null && locations.size()>0)
					{
						Iterator locationsIter = locations.iterator();
						while(locationsIter.hasNext())
						{
							LocationInfo locationInfo = (LocationInfo)locationsIter.next();
							Element locationElement = XMLUtil.create_element(doc, "location");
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
			// Any exception, including the TMCException from getTransactionsLocations, becomes a
			// failure element response.
			return new TMCElementResponse(e,"Failed to get transactions location due to an exception");
		}
	}

	public Map getTransactionsLocations(int hostTypeMask) throws RemoteException, TMCException
	{
		// Chains three maps: transaction id to script names, script name to host ids, and host id
		// to LocationInfo. Example: transaction "12" used by script "login", which runs on hosts
		// "3" and "5", host "3" at location L1 and host "5" excluded by the mask: the result maps
		// "12" to {L1}.
		try{
		//get map of script name -> host ids
			Map scriptGroups = getScriptGroups();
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
			// Every transaction that has a script link gets an entry, even when its location set
			// ends up empty.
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
							 	// by hostTypeMask, gives null here, and is skipped.
							 	LocationInfo locationInfo = (LocationInfo)hostLocation.get(hostName);
							 	if (locationInfo != null)
							 		transactionLocationsSet.add(locationInfo);
							 }
						}
					}
				}
				transactionLocations.put(transactionId,transactionLocationsSet);
			}
			return transactionLocations;
		}
		catch(Exception e)
		{
			// Any exception is rethrown as TMCException whose message includes the full stack
			// trace text.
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
				// A failed host list becomes a TMCException, which the catch below wraps again.
				throw new TMCException("Failed to get location list: error: " +locationsList.getFailureID() + "; desc: " + locationsList.getDescription());
			}
			List locations = locationsList.getList();
			if(locations != null)
			{
				Iterator iter = locations.iterator();
				while(iter.hasNext())
				{
					HashMap hostProperties = (HashMap)iter.next();
					// Each list entry is a map from column name to value; its H_ID entry becomes
					// the key that getTransactionsLocations looks up with the A_HOSTID strings
					// from getScriptGroups.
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
			// The bean is removed on every path.
			BizProcessUtils.removeEJBObject(locationsTBP);
		}
		return hostLocation;
	}

	private Map getTrnasactionsScripts() throws SQLException
	{
		// Builds a map from transaction id, as decimal text, to the names of the scripts that use
		// it, from SCRIPTS joined to SCRIPTTRANSACTION on session and script id. Exceptions
		// propagate; the executor and query are recycled either way.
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
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,Condition.EQ,_profileID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,Condition.EQ,DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID,Condition.EQ,DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);

			exec = QueryExecutorFactory.create(dbCtx,select);
			rs = exec.executeAndGetResultSet();
			while (rs.next())
			{
				 String scriptName = rs.getString("SC_NAME");
				 // getInt plus "" turns the id into its decimal text, so 12 becomes "12", the key
				 // type the other maps share.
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
		// Builds a map from script name to the set of A_HOSTID values, as decimal text, of the
		// actions whose groups list that script.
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
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,Condition.EQ,_profileID);
			select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, DBScheme.ProfObj.GROUPS_cols.G_ID);
			select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
			ResultSet rs = null;
			exec = QueryExecutorFactory.create(dbCtx);
			exec.setQuery(select);
			// The result set is read only when execute() reports one; otherwise an empty map is
			// returned.
			if(exec.execute())
			{
				rs = exec.getResultSet();
				if(rs!=null)
				{
					while(rs.next())
					{
						// Holds the action's A_HOSTID as decimal text.
						String groupId = rs.getInt("A_HOSTID") + "";
						String scriptList = rs.getString("G_SCRIPTSLIST");
						if(scriptList != null && scriptList.length()>0)
						{
							StringTokenizer st = new StringTokenizer (scriptList, ",");
							while (st.hasMoreTokens())
							{
								String scriptName = null;
								String token  = st.nextToken();
								// the script name is the part of the entry before the "*|*" separator
								int i = token.indexOf("*|*");
								// Only a separator found after position 0 cuts the token:
								// "login*|*x" gives "login", while a token starting with "*|*" is
								// kept whole.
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
	 * Pairs a location name and id. equals and hashCode are not overridden, so sets of
	 * LocationInfo compare by object identity.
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

        // Hosts linked to this profile through HOSTSESSIONS, kept only when H_HOSTTYPE_ID passes
        // the FieldMask built from hostTypeMask.
        query.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ,
                           DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID);
        query.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, Condition.EQ, _profileID);
        query.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostTypeMask));

        Element rslt    = null;
        TMCElementResponse response;
        try {
            // Any exception gives a failure naming the profile; a null XML result gives failure
            // -3.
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
        Condition sessionConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, Condition.EQ, _profileID);
        Condition paramNameConditon = new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, key);
        whereFilter.add(sessionConditon);
        whereFilter.add(paramNameConditon);
        // SYSTEM holds name and value pairs per profile; no row gives null here.
        Object o = DSUtil.dbLookup(_getDbContext(), new Field("SYS_VALUE", new Table("SYSTEM")), whereFilter, String.class);
        if (null != o)
            return o.toString();
        else
            return null;
    }

    public TMCResponse getProfileSystemKey(String key) throws RemoteException {
        try {
            // A missing key is still a success, wrapping null; only database errors become
            // failures, with an error code from TMCErrCodes.
            return new TMCResponseSuccess(_getProfileSystemKey(key));
        } catch (SQLExceptionTMC sqtmc) {
            _category.error("failed to getProfileSystemKey " + key, sqtmc);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(sqtmc), "failed to access database");
        }
    }

    public TMCResponse getProfileSystemKey(String key, String defValue) throws RemoteException {
        try {
            // The default is used only when no row exists: a stored empty string is returned as
            // is, not replaced.
            String resp = _getProfileSystemKey(key);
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
        // Returns 5 when the SESSIONS row cannot be read.
        return new TMCResponseSuccess(new Integer(_getProfileType()));
    }

    public TMCResponse getLocationId(String hostName) throws RemoteException {
        // Looks up H_LOCID of the named host in the management HOSTS table; an unknown host is a
        // success wrapping null.
        return _getLocationId(hostName);
    }

    /**
     * Get the id of the location specified by the 'locationName'.
     * @param locationName
     * @return The id of the location specified by 'locationName', or the appropriate TMCResponseFailure.
     *
     */
    public TMCResponse getLocationIdFromLocationName(String locationName) throws RemoteException {

        // Zero, the value for a missing location, becomes failure -41; an IllegalArgumentException
        // from the lookup propagates unchanged.
        int rslt = _getLocationIdForLocationName(locationName);
        TMCResponse ret = null;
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
        // The generator gets the profile type as well as the context and id, so the XML depends on
        // the type; its exceptions propagate to the caller.
        result = thresholdsGen.getThresholdsXML(
            _getDbContext(),
            _profileID,
            _getProfileType());
        return (new TMCResponseSuccess(result));
     }

	public TMCStringResponse getProfileStatus(int lastID) throws RemoteException {

		// Each column is given an explicit alias, which names it in the returned table text.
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
		// Condition.GE is used here, unlike the Condition.EQ used for the other conditions, to choose
		// events relative to lastID so that the caller can poll for events after the last id it
		// saw.
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_ID, Condition.GE, lastID));
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.SESSION_ID, Condition.EQ, _profileID));
		QueryExecutor exec = null;
		ResultSet rs = null;
		try
		{
		exec = QueryExecutorFactory.create(_getDbContext(), select);
		rs = exec.executeAndGetResultSet();
		StringBuffer sb = new StringBuffer();
		// Writes the rows into sb in the Topaz table text format; an exception returns a failure
		// string response.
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
			// Only the executor is recycled here; a recycle error is logged and the built response
			// is kept.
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


	// ///////////////////// Profile Setting
	// //////////////////////////////////////////////////////

	/**
	 * Get the profile (Session) settings according to the user criteria
	 * 
	 */

	public TMCResponse getProfileSettings( long profileTypeMask, String profileNameFilter ) throws RemoteException
	{
		// 10 is passed as the mask size to _buildClauseFromMask, together with the caller's mask
		// over SESSION_TYPE_ID.
		final int numberOfProfileTypes = 10;
		final int API_GET_PROFILE_SETTINGS_BY_ID = 3;
		final int API_GET_PROFILE_SETTINGS_US_BY_ID = 4;

		Hashtable queryMap = new Hashtable();

		// The type filter is rendered as SQL text in the management database dialect and passed to
		// the statement under SessionTypeID.
		String profileTypesMask = _buildClauseFromMask( DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, profileTypeMask, numberOfProfileTypes );

		// 1. create an InvokeTBP
		InvokeTBP invoke;
		Integer apiId;
		try
		{
			// InvokeImpl is constructed directly and resolves the GetProfileSettings API id; a
			// failure there is returned unchanged.
			invoke = new InvokeImpl();
			// 2. get an apiID for the low level object
			TMCResponse tempRet = invoke.getApiIdByName("GetProfileSettings");
			if (tempRet.isFailure())
			{
				return tempRet;
			} else
				apiId = (Integer) tempRet.getRetVal();
		} catch (Exception ex)
		{
			_category.fatal("failed to create the InvokeTBP", ex);
			return new TMCResponseFailure(ex, "failed to create the InvokeTBP");
		}

		// 3. populates queryMap
		queryMap.put("SessionID", String.valueOf(_profileID));
		String profNameFilter = null;
		// A null or empty filter becomes "%", which matches any name when used as a LIKE pattern;
		// the same value goes under SessionName and SessionNameAccess.
		if (profileNameFilter == null || profileNameFilter.length() == 0)
		{
			profNameFilter = "%";
		} else
		{
			profNameFilter = profileNameFilter;
		}

		queryMap.put("SessionTypeID", profileTypesMask);

		queryMap.put("SessionName", profNameFilter);
		queryMap.put("SessionNameAccess", profNameFilter);
		int profilesStatement = API_GET_PROFILE_SETTINGS_BY_ID;
		// 4. invoke the function
		DbContext dbCtx = null;
		Connection conn = null;
		try
		{
			dbCtx = TMCUtil.getManagementDbContext();
			// A null connection gives failure -2 without invoking; otherwise the connection is
			// returned to the pool in the finally block.
			conn = DSUtil.getConnection(dbCtx);
			if (null == conn)
			{
				_category.fatal("Cannot get a connection from the pool in getProfileSetting");
				return new TMCResponseFailure( -2L, "Failed to get a connection in getProfileSettings" );
			}
			// The result of invoke is returned as is, failure or success.
			TMCResponse profileRet = invoke.invoke(apiId, profilesStatement, queryMap, TMCUtil.getManagementDbContext(), conn);
			
			if (profileRet.isFailure())
			{
				return profileRet;
			}
			return profileRet;
		}
		catch (Exception ex)
		{
			_category.fatal(ex.getMessage(), ex);
			return new TMCResponseFailure(ex, "Failed to 'invoke' in getProfileSettings");
		} finally
		{
			if (null != conn)
			{
				DSUtil.releaseConnection(dbCtx, conn);
			}
		}

	} // end of getProfileSettings

	// //////////////////// Groups
	// //////////////////////////////////////////////////////////////////

	/**
	 * Get the specific group settings
	 * 
	 */
	public HashMap getGroup( String groupName ) throws RemoteException
	{
		HashMap result = new HashMap();
		DbContext dbCtx = null;
		QueryExecutor exec = null;
		SelectQuery selectQuery = null;
		try
		{
			dbCtx = _getDbContext();

			// Reads one group of this profile by name; the columns go into the result map under
			// their own names.
			selectQuery = DatabaseQueryFactory.createSelect();
			selectQuery.addTable( DBScheme.ProfObj.GROUPS );
			selectQuery.addField( "SESSION_ID" );
			selectQuery.addField( "G_NAME" );
			selectQuery.addField( "G_ID" );
			selectQuery.addField( "G_SCRIPTSLIST" );
			selectQuery.addField( "G_ORGANIZATIONID" );
			selectQuery.addField( "G_TASKS_TIMEOUT_SEC" );
			selectQuery.addField( "G_RUN_MODE" );
			selectQuery.addField( "G_RUN_STEP_SEC" );
			selectQuery.addField( "G_ACTION" );
			selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupName );
			selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID );

			exec = QueryExecutorFactory.create( dbCtx, selectQuery );
			ResultSet rs = exec.executeAndGetResultSet();

			// Move to the group's row before reading it
			if (!rs.next())
			{
				// An unknown name is thrown here and rethrown as RemoteException by the catch
				// below, so the caller never gets a partial map.
				throw new Exception( "group does not exist" );
			}

			result.put( "SESSION_ID", new Integer( rs.getInt( "SESSION_ID" ) ) );
			result.put( "G_NAME", rs.getString( "G_NAME" ) );
			result.put( "G_ID", new Integer( rs.getInt( "G_ID" ) ) );
			result.put( "G_SCRIPTSLIST", rs.getString( "G_SCRIPTSLIST" ) );
			result.put( "G_ORGANIZATIONID", new Integer( rs.getInt( "G_ORGANIZATIONID" ) ) );
			result.put( "G_TASKS_TIMEOUT_SEC", new Integer( rs.getInt( "G_TASKS_TIMEOUT_SEC" ) ) );
			result.put( "G_RUN_MODE", rs.getString( "G_RUN_MODE" ) );
			result.put( "G_RUN_STEP_SEC", new Integer( rs.getInt( "G_RUN_STEP_SEC" ) ) );
			result.put( "G_ACTION", new Integer( rs.getInt( "G_ACTION" ) ) );
			// Schedules are fetched with a separate query through getGroupSchedules and stored as
			// a BPMScheduleData array; a failure there also ends in the RemoteException below.
			result.put( "EXT_GROUP_SCHEDULES", getGroupSchedules( groupName ) );

		} // end try get DbContext
		catch (Exception e)
		{
			String errMsg = new StringBuffer().append( "Failed to get group '" ).append( groupName ).append(
					"' (profile '" ).append( _profileName ).append( "' id= " ).toString();
			errMsg = new StringBuffer().append( errMsg ).append( _profileID ).append( "): " ).toString();
			_category.error( errMsg, e );

			// The message carries the group name, profile name and id; the original exception is
			// attached.
			throw new RemoteException( errMsg, e );
		} // catch Exception
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( selectQuery );
		}

		return result;
	} // end of getGroup


	//////////////////////////////////////////////////////////////////////////
	/////////// Schedule /////////////////////////////////////////////////////
	
	/**
	 * Reads groups schedules from the database
	 */
	public Map getGroupsSchedules( String[] groupNames ) throws RemoteException
	{
		if (groupNames == null)
		{
			// null is rejected with IllegalArgumentException, not RemoteException.
			throw new IllegalArgumentException( "Unexpected null group names" );
		}
		
		DbContext dbCtx = null;
		QueryExecutor exec = null;
		SelectQuery selectQuery = null;
		HashMap resultMap = new HashMap();
		// Every requested name gets an empty list first, so names without schedules map to empty
		// arrays in the result.
		this.initializeBPMScheduleDataMap( resultMap, groupNames );
		
		if (groupNames.length == 0)
		{
			// With no names there is nothing to query; the map is empty.
			return resultMap;
		}
		
		try
		{
			BoundParameter profileIdParam = new BoundParameter( "SESSION_ID" );
			BoundParameter groupNameParam = null;

			// Same context _getDbContext would return, fetched directly from DbContextHelper.
			dbCtx = DbContextHelper.getDbContext(_profileID);
			exec = QueryExecutorFactory.create( dbCtx );

			// Create query to get groups schedules
			selectQuery = DatabaseQueryFactory.createSelect();
			selectQuery.addTable( DBScheme.ProfObj.GROUPS );
			selectQuery.addTable( DBScheme.ProfObj.EXT_GROUP_SCHEDULES );
			
			selectQuery.addField( DBScheme.ProfObj.GROUPS_cols.G_NAME );
			selectQuery.addField( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE );
			selectQuery.addField( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC );

			// Create arguments for query
			Vector boundParameters = new Vector();
			// Bound values: a null first slot, the profile id for EGS_SESSION_ID, then one name
			// per group in the order the G_NAME placeholders are added. For {"A", "B"} this is
			// [null, id, "A", "B"].
			boundParameters.add(null);
			boundParameters.add(new Integer(_profileID));
			
			// Builds EGS_SESSION_ID = ? AND ((G_NAME = ? AND G_ID = EGS_GROUP_ID) OR (G_NAME = ?
			// AND G_ID = EGS_GROUP_ID) ...), one OR branch per requested name.
			ConditionGroup profileIdAnd = new ConditionGroup(ConditionGroup.AND);
			Condition profileIdCond = new ConditionImpl( 
					DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, 
					Condition.EQ, profileIdParam );
			profileIdAnd.add(profileIdCond);
			
			ConditionGroup orConditionGroup = new ConditionGroup(ConditionGroup.OR);
			for (int i = 0 ; i < groupNames.length; i++)
			{
				boundParameters.add(groupNames[i]);
				
				groupNameParam = new BoundParameter( "G_NAME" );

				ConditionGroup andConditionGroup = new ConditionGroup(ConditionGroup.AND);
				Condition condition1 = new ConditionImpl( DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupNameParam);
				Condition condition2 = new ConditionImpl( DBScheme.ProfObj.GROUPS_cols.G_ID, Condition.EQ, 
				                                          DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID );
				
				andConditionGroup.add(condition1);
				andConditionGroup.add(condition2);
				orConditionGroup.add(andConditionGroup);
			}
			
			profileIdAnd.add(orConditionGroup);
			
			// Add condition - (EGS_SESSION_ID = SESSION_ID && G_NAME = <group name N>)
			selectQuery.addCondition(profileIdAnd);
			
			// Get the group schedules DB results
			exec = QueryExecutorFactory.create( dbCtx, selectQuery );
			// Runs with the bound values prepared above.
			ResultSet rs = exec.executeAndGetResultSet(boundParameters);
			
			while (rs.next())
			{
				String groupName = rs.getString( "G_NAME" );
				String schedule = rs.getString( "EGS_SCHEDULE" );
				int startOffset = rs.getInt( "EGS_START_OFFSET_SEC" );
				// Each row's G_NAME equals one requested name, so its pre-created list exists and
				// receives the schedule.
				this.addScheduleToMap(groupName,new BPMScheduleData(schedule,startOffset),resultMap);
			}

		} // end try 
		catch (Exception e)
		{
			// Any failure is rethrown as RemoteException naming the profile.
			throw new RemoteException( new StringBuffer().append ("Failed getting groups schedules for profile ").append(_profileName).
			                           toString(),e );
		} // catch Exception
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( selectQuery );
		}

		// Lists are swapped for BPMScheduleData arrays before returning.
		this.mapWithArrayListToMapWithBPMScheduleDataArray( resultMap );
		
		return resultMap;
	}

	///// Helper functions for getGroupsSchedules method /////

	private void initializeBPMScheduleDataMap( HashMap map, String [] groups )
	{
		for (int i = 0; i < groups.length; i++)
		{
			// A name given twice maps to one key, so its schedules are listed once.
			map.put( groups[i], new ArrayList() );
		}
	}

	private void mapWithArrayListToMapWithBPMScheduleDataArray( HashMap resultMap )
	{
		// Replacing the value of a key already present is not a structural change, so putting
		// during iteration over keySet is allowed by HashMap.
		Iterator iter = resultMap.keySet().iterator();
		
		while (iter.hasNext())
		{
			String group = (String)iter.next();
			
			ArrayList list = (ArrayList)resultMap.get(group);
			BPMScheduleData[] schedules = (BPMScheduleData[])list.toArray(new BPMScheduleData[list.size()]);
			resultMap.put(group, schedules);
		}
	}

	private void addScheduleToMap( String groupName, BPMScheduleData schedule, Map resultMap )
	{
		// Relies on the list created by initializeBPMScheduleDataMap; a name without one would
		// make get return null.
		ArrayList schedulesList = (ArrayList) resultMap.get(groupName);
		schedulesList.add( schedule );
	}

	// end of section //////////////////////////////////////////////////////////////
	
	/**
	 * Get group schedules
	 */
	public BPMScheduleData[] getGroupSchedules( String groupName ) throws RemoteException
	{
		String [] groups = new String[1];
		groups[0] = groupName;
		// Single-name form of getGroupsSchedules; a group without schedules gives an empty array.
		Map result = this.getGroupsSchedules(groups);
		BPMScheduleData[] schedules = (BPMScheduleData[])result.get(groupName);
		
		return schedules;
	} // end of getGroupSchedules

	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Validates passed schedules
	 */
	private void checkSchedules(BPMScheduleData [] schedules) throws RemoteException
	{
		// i lives outside the loop so the catch can name the schedule whose description Sched
		// rejected with IllegalArgumentException; the Sched objects themselves are discarded.
		int i = 0;
		try
		{
			for (; i < schedules.length; i++)
			{
				new Sched(schedules[i].getDescription());
			}
		} catch (IllegalArgumentException e)
		{
			throw new RemoteException( 
					new StringBuffer().append("Illegal schedule - ").append(schedules[i].getDescription()).toString(), e);
		}
	}

	/**
	 * Set group schedules
	 * 
	 * @param groupName
	 *            name of the group
	 * @param schedulesData
	 *            schedules to set, at least one
	 */
	public void setGroupSchedules( String groupName, BPMScheduleData [] schedulesData ) throws RemoteException
	{
		String errMsg = null;
		// A null or empty group name is rejected before any database work.
		if (groupName == null || groupName.length() == 0)
		{
			errMsg = new StringBuffer().append( "Failed to set group schedules for profile '" ).append( _profileName ).append( "' (id=" ).append( _profileID ).
			             append( "): invalid group name" ).toString();
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		}

		// At least one schedule is required; clearing all schedules is not possible through this
		// method.
		if (schedulesData == null || schedulesData.length == 0)
		{
			errMsg = new StringBuffer().append( "Failed to set group schedules for profile '" ).append( _profileName ).append( "' (id=" ).append( _profileID ).
				append( "): There must be at leat one schedule." ).toString();
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		}

		// Every description is parsed before the running-test check and before any write.
		checkSchedules(schedulesData);

		// Allow setting group schedules only if LoadRunner is not running;
		// if its state cannot be read, deny scheduling
		boolean isLoadRunnerTestRunning = true;

		// Prepared before the check so it can be used both when a test is running and, with the
		// read error added, when the check itself fails.
		errMsg = new StringBuffer().append( "Failed to set group schedules for group '" ).append( groupName ).append( "' of profile '" ).append( _profileName ).append( "' (id=" ).
		             append( _profileID ).append( "): LoadRunner ActiveTest is currently running" ).toString();

		try
		{
			// The running-test check; true, or any exception from it, refuses the change with
			// RemoteException.
			isLoadRunnerTestRunning = this.isLoadRunnerTestIsRunning( groupName );
		} catch (Exception e)
		{
			// Fail to read LR state, deny scheduling
			isLoadRunnerTestRunning = true;
			errMsg = new StringBuffer().append( errMsg ).append( ": Error reading LoadRunner state: " ).append( e.getMessage() ).toString();
		}

		if (isLoadRunnerTestRunning)
		{// throw exception
			_category.error( errMsg );
			throw new RemoteException( errMsg );
		} else
		{// process request

			DbContext dbCtx = null;
			Connection txConnection = null;
			QueryExecutor connExec = null;
			QueryExecutor selectExec = null;
			SelectQuery selectQuery = null;
			DeleteQuery deleteQuery = null;
			InsertQuery insertQuery = null;
			UpdateQuery updateQuery = null;

			try
			{
				dbCtx = _getDbContext();

				// Get group id
				selectQuery = DatabaseQueryFactory.createSelect( "GROUPS" );
				selectQuery.addField( DBScheme.ProfObj.GROUPS_cols.G_ID );
				selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID );
				selectQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupName );
				selectExec = QueryExecutorFactory.create( dbCtx, selectQuery );
				ResultSet rs = selectExec.executeAndGetResultSet();

				// groupId stays 0 when no row matches; any value below 1 is treated as an unknown
				// group.
				int groupId = 0;
				if (rs.next())
				{
					groupId = rs.getInt( "G_ID" );
				}

				if (groupId < 1)
				{
					throw new Exception( "group does not exist" );
				}

				// Open a transactional connection
				txConnection = DSUtil.getConnectionTransaction( dbCtx );
				// From here the delete, inserts and G_SCHEDULE update share txConnection and are
				// committed once at the end.
				connExec = QueryExecutorFactory.create( dbCtx, txConnection );
				// First delete the record from database
				deleteQuery = DatabaseQueryFactory.createDelete( "EXT_GROUP_SCHEDULES" );

				// delete row from database where: "EGS_SESSION_ID=" +
				// _profileID + " AND EGS_GROUP_ID=" + groupId;
				deleteQuery.addCondition( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, Condition.EQ, _profileID );
				// All existing schedules of the group are removed so the inserted set replaces
				// them completely.
				deleteQuery.addCondition( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, Condition.EQ, groupId );

				connExec.setQuery( deleteQuery );
				connExec.execute();
				deleteQuery = null;

				// If multiple schedules, add each schedule one at a time
				if (schedulesData.length > 0)
				{
					// One EXT_GROUP_SCHEDULES row per schedule, so two schedules give two rows
					// with distinct EGS_GUID values.
					for (int i = 0; i < schedulesData.length; i++)
					{
						insertQuery = DatabaseQueryFactory.createInsert();
						insertQuery.setTable( DBScheme.ProfObj.EXT_GROUP_SCHEDULES );

						// java.rmi.server.UID produces a value unique on this host, used as the
						// row's GUID text.
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GUID, new UID().toString() );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, _profileID );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, groupId );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE, schedulesData[i].getDescription() );
						insertQuery.addFieldValue( DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC, schedulesData[i].getStartOffsetSec());

						connExec.setQuery( insertQuery );
						connExec.execute();
						insertQuery = null;
					}
				}

				// Updates the GROUPS table G_SCHEDULE column:
				updateQuery = DatabaseQueryFactory.createUpdate( "GROUPS" );

				// If empty array - empty schedule
				if (schedulesData.length == 0)
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, new String( "" ) );
				else if (schedulesData.length == 1) // If Single schedule, update table with schedule
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, schedulesData[0].getDescription() );
				else
					// Update table with NOT SUPPORTED string indicator to
					// schduling service
					updateQuery.addFieldValue( DBScheme.ProfObj.GROUPS_cols.G_SCHEDULE, "Not Supported" );

				// Example for G_SCHEDULE set above: one schedule writes its description, two or
				// more write "Not Supported", the value of SCHEDULE_NOT_SUPPORTED.
				updateQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID );
				updateQuery.addCondition( DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupName );

				connExec.setQuery( updateQuery );
				connExec.execute();
				txConnection.commit();

				return;
			} catch (Exception e)
			{
				// Any failure after the check is logged and rethrown as RemoteException; the
				// finally block recycles every query and releases the connection.
				errMsg = new StringBuffer().append( "Failed to set group schedules for gourp '" ).append( groupName ).append( "' of profile '" ).append(
						_profileName ).append( "' (id=" ).append( _profileID ).append( "): " ).toString();
				_category.error( errMsg, e );
				throw new RemoteException( errMsg, e );
			} // catch DbContext/Connection
			finally
			{
				DSUtil.recycle( connExec );
				DSUtil.recycle( selectExec );
				DSUtil.recycle( selectQuery );
				DSUtil.recycle( deleteQuery );
				DSUtil.recycle( insertQuery );
				DSUtil.recycle( updateQuery );
				if (txConnection != null && dbCtx != null)
				{
					DSUtil.releaseTransactionConnection( dbCtx, txConnection );
				}
			}
		} // if-LR active test

	} // end of setGroupSchedule

	// /////////////////// End of Schedule
	// /////////////////////////////////////////////////

	/**
	 * set the group properties inside the profile Assumption: if the group does not exist, then add the group into the database
	 */
	public TMCResponse setGroup( String groupName, String scriptNames, String orgName, int tasksTimeoutSec, String runMode, int runStepSec,
			int action ) throws RemoteException
	{
		// convert the organization Name => Organization ID;

		int orgID = _getOrganizationID( orgName );

		// _getOrganizationID returns 0 when setRecord fails or returns no key, which is reported
		// here as an unknown organization with failure -1.
		if (orgID == 0)
		{
			String errMsg = "Cannot set group: Organization Name not found in Organizations table. ";
			errMsg = new StringBuffer().append( errMsg ).append( "(orgName='" ).append( orgName ).append( "', profile '" ).append( _profileName ).append(
					"' id= " ).append( _profileID ).append( ")" ).toString();
			_category.error( errMsg );
			return new TMCResponseFailure( -1L, errMsg );
		}

		// setRecord finds the group by SESSION_ID and G_NAME; G_ID is left null for it to fill and
		// return.
		HashMap primaryKey = new HashMap();
		primaryKey.put( "SESSION_ID", new Integer( _profileID ) );
		primaryKey.put( "G_ID", null );
		primaryKey.put( "G_NAME", groupName );

		HashMap newValues = new HashMap();
		newValues.put( "SESSION_ID", new Integer( _profileID ) );
		newValues.put( "G_NAME", groupName );
		newValues.put( "G_SCRIPTSLIST", scriptNames );
		newValues.put( "G_ORGANIZATIONID", new Integer( orgID ) );
		newValues.put( "G_TASKS_TIMEOUT_SEC", new Integer( tasksTimeoutSec ) );
		newValues.put( "G_RUN_MODE", runMode );
		newValues.put( "G_RUN_STEP_SEC", new Integer( runStepSec ) );
		newValues.put( "G_ACTION", new Integer( action ) );

		Integer groupID = null;
		DbContext dbCtx = null;
		Connection txConnection = null;
		QueryExecutor exec = null;
		InsertQuery insertQuery = null;

		try
		{
			dbCtx = _getDbContext();

			txConnection = DSUtil.getConnectionTransaction( dbCtx );
			HashMap newKey = DSUtil.setRecord( primaryKey, newValues, "GROUPS", dbCtx, txConnection );
			if (newKey == null)
			{
				throw new Exception( "Can't get group's ID, group was not added" );
			} else
			{
				// The returned key is parsed through Double, so a value printed as "42" or "42.0"
				// both become 42.
				groupID = new Integer( new Double( newKey.get( "G_ID" ).toString() ).intValue() );
			}
			// The group row is committed before the id is returned; the catch rolls back on
			// failure.
			txConnection.commit();

			return new TMCResponseSuccess( groupID );

		} // end try
		catch (Exception e)
		{
			if (txConnection != null)
			{
				try
				{
					txConnection.rollback();
				} catch (Exception rollbackExp)
				{
					String groupIDStr = "N/A";
					if (groupID != null)
						groupIDStr = groupID.toString();
					
					_category.error( new StringBuffer().append( "Failed to rollback (groupID=" ).append( groupIDStr ).append( " profile '" ).append(
							_profileName ).append( "' id=" ).append( _profileID ).append( "): " ).append( e.getMessage() ).toString() );
				}
			}
			return new TMCResponseFailure( e, new StringBuffer().append( "Cannot set group (profile '" ).append( _profileName ).append( "' id=" ).append(
					_profileID ).append( ")" ).toString() );
		} // catch Exception block
		finally
		{
			DSUtil.recycle( exec );
			insertQuery = null;
			
			if ((txConnection != null) && (dbCtx != null))
			{
				DSUtil.releaseTransactionConnection( dbCtx, txConnection );
			}
		}

	} // end setGroup



	///////////////////////////////////////////////////////////////////////
	/////////////////////// end of Groups /////////////////////////////////

	public TMCResponse setIsSelected( boolean isSelected ) throws RemoteException
	{
		throw new NoSuchMethodError( "Method  not yet implemented." );
	}


	public TMCIntegerResponse setProfileSystemKey( String key, String value ) throws RemoteException
	{

		TMCIntegerResponse resp;
		try
		{
			DbContext dbCtx = _getDbContext();

			// SYSTEM is keyed here by SESSION_ID and SYS_NAME, with SYS_ID null for setRecord to
			// fill; SYS_VALUE is written as given, including an empty string.
			HashMap primaryKey = new HashMap( 7 );
			primaryKey.put( "SESSION_ID", new Integer( _profileID ) );
			primaryKey.put( "SYS_ID", null );
			primaryKey.put( "SYS_NAME", key );

			HashMap values = new HashMap( 3 );
			values.put( "SESSION_ID", new Integer( _profileID ) );
			values.put( "SYS_NAME", key );
			values.put( "SYS_VALUE", value );

			HashMap rslt = DSUtil.setRecord( primaryKey, values, "SYSTEM", dbCtx );
			if (null != rslt)
			{
				// SYS_ID is parsed through Double as elsewhere in this class.
				Integer sysId = new Integer( new Double( rslt.get( "SYS_ID" ).toString() ).intValue() );
				resp = new TMCIntegerResponse( sysId );
			} else
			{
				resp = new TMCIntegerResponse( -1L, "udpate failed, nothing returned, in setProfileSystemKey" );
			}
		} catch (SQLExceptionTMC e)
		{
			_category.error( "failed to set profile system key", e );
			resp = new TMCIntegerResponse( e, "failed to set profile system key" );
		}
		return resp;
	}


	/**
	 * A missing location makes rslt null, and 0 is returned, which the caller reports as not
	 * found; lookup errors raise IllegalArgumentException.
	 */
	private int _getLocationIdForLocationName(String locationName) {

		// Looks up LOCATION_ID in the profile's LOCATIONS table by name.
		ConditionImpl cond = new ConditionImpl(DBScheme.ProfObj.LOCATIONS_cols.LOCATION_NAME,
				Condition.EQ, locationName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);

		Object rslt = null;
		try {
			rslt = DSUtil.dbLookup(_getDbContext(),
				DBScheme.ProfObj.LOCATIONS_cols.LOCATION_ID,
				where, Integer.class);
		} catch (Exception ex) {
			_category.fatal("Couldn't read locationId for location name. Could get the profiles dbContext.");
			// Any lookup error, including failing to get the context, is thrown as
			// IllegalArgumentException.
			throw new IllegalArgumentException(
				"Couldn't read locationId for location name. Could get the profiles dbContext.");
		}

		return (rslt == null) ? 0 : ((Integer)rslt).intValue();
	}

	private TMCResponse _addActionCore(String hostName, String groupName, int action, Connection mngConn, Connection profConn, LocationsTBP locations) throws
		Exception
	{

		// Host, location id and location name are all resolved through LocationsTBP; any failure
		// is returned before anything is written.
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

		// Profile type AIM skips both the profile location update and the trace route definition
		// update further down. Both checks must stay in step.
		if(_getProfileType() != ProfileTBP.TypesEnum.AIM)
		{
			try
			{
				// Makes sure the location name has a LOCATIONS row in the profile database; this
				// write goes through the profile context, not profConn.
				ret = new TMCResponseSuccess(new Integer(_setProfileLocationId(locationName)));
			} catch(TMCException e)
			{
				return new TMCResponseFailure(e, "Can't set locationID in profile.");
			}
		}

		// Writes the new action to SESSIONLOCATIONS and reports whether the link already existed;
		// that flag decides the rewrite further down.
		ret = _setProfileLocation(locationId, action, mngConn);
		
		if (ret.isFailure()) {
			return ret;
		}
		Boolean newProfLocConnectionSet = (Boolean)ret.getRetVal();

		// Links host, location and profile in HOSTSESSIONS with this action, on mngConn.
		ret = _setHostProfile(hostId, locationId, action, mngConn);
		if(!ret.isSuccess())
			return ret;

		if(_getProfileType() != ProfileTBP.TypesEnum.AIM)
		{
			// Points this host's trace route definitions for the profile at the location, on
			// mngConn.
			ret = _updateTRDefinitions(hostId, locationId, mngConn);
			if(!ret.isSuccess())
				return ret;
		}
		
		// Got to set the correct action in the ProfileLocation table, so Need to see if we have some other actions for this location.
		ret = ActionLocationHelper.getProfileLocationAction(_profileID, locationId, _getDbContext());
		// This read comes before _setActionInfo writes the new ACTIONS row, so newAction reflects
		// only the actions that existed before this call.
		if(!ret.isSuccess())
			return ret;
		int newAction = ((Integer)ret.getRetVal()).intValue();
		
		// An empty group name gives group id 0 without a query.
		ret = _getGroupId(groupName);
		if(!ret.isSuccess())
			return ret;
		
		int groupId = ((Integer) ret.getRetVal()).intValue();
		
		// Writes the ACTIONS row on profConn; its A_ID becomes the value of the success response.
		ret = _setActionInfo(hostName, locationId, hostId, action, groupId, profConn);
		if(!ret.isSuccess())
			return ret;

		int actionId = ((Integer) ret.getRetVal()).intValue();

		// Only when the first _setProfileLocation call returns true, meaning the link already
		// existed, is the profile-location link re-written here. A newAction of 0 means no other
		// actions exist for this location, so the new action is used as is, as it is when the others
		// are of the same kind. Any other value means actions are mixed, so the link is stored as 6.
		if (newProfLocConnectionSet) {
			// Worked cases: existing 0 with action 2 gives 2; existing 2 with action 2 gives 2;
			// existing 3 with action 2 gives 6.
			if (0==newAction || action==newAction)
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

	private TMCResponse _deleteAction(String hostName, String groupName)
		throws SQLException
	{
		// An unknown group name ends with failure -7 before any delete.
		TMCResponse ret = _getGroupId(groupName);
		if(ret.isFailure())
			return ret;
		
		QueryExecutor exec = null;
		DeleteQuery delete = null;
		try
		{
			Integer groupId = (Integer)ret.getRetVal();
			delete = DatabaseQueryFactory.createDelete("ACTIONS");

			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME, Condition.EQ, hostName);
			delete.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, groupId.intValue());
			exec = QueryExecutorFactory.create(_getDbContext(), delete);
			exec.execute();
			// Zero rows deleted means no action of that host and group exists, reported as failure
			// -7; otherwise the count is returned.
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

	private void _delProfileFromHS(int hostId, Connection mngConn, DbContext dbCtx) throws SQLException
	{
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try 
		{
			// Removes every HOSTSESSIONS row of this host and profile, whatever its location.
			delete = DatabaseQueryFactory.createDelete("HOSTSESSIONS");
			delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostId);
			delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, Condition.EQ, _profileID);
			exec = QueryExecutorFactory.create(dbCtx, mngConn, delete);
			exec.execute();
		}finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(delete);
		}
	}

	private void _delProfileFromSL(int locationId, Connection mngConn, DbContext dbCtx) throws SQLException
	{
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try 
		{
			// Removes the SESSIONLOCATIONS row of this profile at the location.
			delete = DatabaseQueryFactory.createDelete("SESSIONLOCATIONS");
			delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, locationId);
			delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, Condition.EQ, _profileID);
			exec = QueryExecutorFactory.create(dbCtx, mngConn, delete);
			exec.execute();
		}finally
		{
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	private TMCResponse _updateAction(int action)
	{
		UpdateQuery update = null;
		QueryExecutor executor = null;
		try
		{
			// Only SESSION_ID limits the update, so every action row of the profile gets the same
			// A_ACTION.
			update =  DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.ProfObj.ACTIONS);
			update.addFieldValue(DBScheme.ProfObj.ACTIONS_cols.A_ACTION, action);
			update.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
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

	private TMCResponse _updateProfileAction(int action, Connection mngConn, DbContext dbCtx)
	{
		// Passes location 0 and the caller's management connection.
		return ActionLocationHelper.updateProfileActionLocation(_profileID, action, 0, mngConn, dbCtx);
	}

	private TMCResponse _updateSessionAction(int action, Connection mngConn)
	{
		UpdateQuery update = null;
		QueryExecutor executor = null;
		try
		{
			// Sets SESSION_ACTION of this profile in SESSIONS; the executor is created from the
			// management context.
			update =  DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.MngObj.SESSIONS);
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, action);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, _profileID);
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

	private TMCResponse _getHostId(String hostName)
	{
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", "HOSTS"),
				Condition.EQ, hostName);
		WhereClauseImpl where = new WhereClauseImpl();
		where.add(cond);

		// Unknown host names give a success wrapping null.
		Integer rslt = (Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(), "H_ID",
				"HOSTS", where, Integer.class);

		return new TMCResponseSuccess(rslt);
	}

	private TMCResponse _getLocationId(String hostName)
	{
		ConditionImpl cond = new ConditionImpl(new Field("H_NAME", "HOSTS"),
			Condition.EQ, hostName);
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
		// The row is identified by host, profile and group, with A_ID null for setRecord to fill;
		// the new values also record the host name and the management location id.
		HashMap primaryKey = new HashMap();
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
		if (null == newKey) {
			_category.error("Failed to get the actionId");
			return new TMCResponseFailure(-1L,
					"Can't get action's ID.");
		}
		// A_ID is parsed through Double as with the other generated keys.
		return new TMCResponseSuccess(new Integer(new Double(newKey.get("A_ID").toString()).intValue()));
	}

	private TMCResponse _getGroupId(String groupName)
	{
		// An empty name maps to group id 0 without querying; a null name is queried like any
		// other.
		if((null != groupName) && groupName.equals(""))
			return new TMCResponseSuccess(new Integer(0));

		TMCResponse resp = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("GROUPS");
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, Condition.EQ, groupName);
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// rs.getInt(1) reads G_ID, the only selected column; no row gives failure -7.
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

	private TMCResponse _updateTRDefinitions(int hostId, int locationId, Connection mngConn)
	{
		// Sets TR_PROFREF_LOCID of TRACE_ROUTE_DEFINITION rows matching this host and profile; the
		// executor runs on mngConn, so the change follows addAction's management transaction.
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
			update.addCondition(fldHostId, Condition.EQ, hostId);
			update.addCondition(fldProfileId, Condition.EQ, _profileID);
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
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, Condition.EQ, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID, Condition.EQ, DBScheme.ProfObj.SCRIPTS_cols.SC_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, _profileID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			Vector items = new Vector();
			// Example: script name "login" gives the pattern %login%, so a G_SCRIPTSLIST
			// containing "login*|*x" matches, as does one containing "mylogin".
			items.add("'%'");	//place % around the script in the scripts list to allow the 'like' operator
			items.add(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME);
			items.add("'%'");
			// Condition.LIKE compares the group's scripts list against '%' + script name + '%'. So a
			// group is matched to every script whose name appears anywhere inside that list.
			select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST, Condition.LIKE, new Concat(items));
			select.orderBy().add(DBScheme.ProfObj.GROUPS_cols.G_NAME);
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			HashMap hm = null;
			while(rs.next())
			{
				// Each row becomes a map; G_ID and T_ID are read with getString, so they arrive as
				// text.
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
			String msg = EnhString.format("Can''t read transactions shedules for given profileID {0}",
				new Integer(_profileID));
			_category.error(msg, e);
			// SQL failures return a failure list response naming the profile id.
			return new TMCListResponse(e, msg);
		}finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return new TMCListResponse(result);
	}

	private TMCResponse _setHostProfile(int hostId, int locationId, int action, Connection mngConn)
	{
		HashMap filterRecord = new HashMap(2);
		HashMap hostSessionNewValues = new HashMap(3);
		Integer locationID = new Integer(locationId);
		Integer profileID = new Integer(_profileID);
		Integer actionID = new Integer(action);
		Integer hostID = new Integer(hostId);
		TMCResponse ret;
		
		// The HOSTSESSIONS row is found by location, profile and host; its HS_ACTION is set to the
		// new action.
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
		
		// A new transaction with only profile id and name set; saveTransaction assigns the id that
		// is returned.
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
			// Returns the LOCATIONS id that _setProfileLocationId writes or finds for the name.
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
		// 0, the result of a failed lookup, still comes back as an integer response.
		resp = new TMCIntegerResponse(_getOrganizationID(organizationName));
		if (null == resp) {
			resp = new TMCIntegerResponse(-999L, "Can't execute setOrganizationName for unknown reason, got a null response.");	// Shouldn't get here.
		}
				

		return resp;
	}

	
	

    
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
			// The read must come before setRecord: reading afterwards would always find the link.
			// A found row makes the response true, no row false.
			rslt = DSUtil.readRecord (_getDbContext(), "SESSIONLOCATIONS", fields, filterRecord, mngConn);
			DSUtil.setRecord(filterRecord, locatioNewValues, "SESSIONLOCATIONS", _getDbContext(), mngConn);
		}
		catch (SQLExceptionTMC sqlExcep)
		{
			_category.error ("Couldn't read or write from/to SESSIONLOCATIONS table.", sqlExcep);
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

 

	private int _setProfileLocationId(String locationName) throws TMCException
	{

		int ret=0;
		HashMap locatioNewValues = new HashMap(2);
		HashMap recordFilter = new HashMap(3);
		// LOCATIONS is keyed by name and profile with LOCATION_ID null for setRecord to fill; the
		// id is parsed through Double.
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
            ret = (new java.lang.Double(rsltKey.get("LOCATION_ID").toString())).intValue();
		}
		else
		{
			String msg = "_setLocationId failed. database call succeeded but no values returned";
			_category.error(msg);
		    // No returned key is turned into TMCException like a database error.
		    throw new TMCException (msg);
		}
        return ret;
	}

    private DbContext _getDbContext() throws SQLExceptionTMC
    {
        // A fresh lookup for every call; callers that call it several times, as deleteScript does,
        // get it per call.
        return DbContextHelper.getDbContext(_profileID);
    }

	
    /**
	 * check if there is a running load runner test in the profile
	 * @return true if at least one matching load runner test row was found
	 */
	private boolean isLoadRunnerTestIsRunning (String groupName) throws SQLExceptionTMC
	{
		// A count above 0 means some task bound to this profile through TASKSESSIONS has a
		// TASK_LOCATIONS row at the management location of an action of the named group.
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

			query.addCondition (new Field ("TS_SESSIONID", taskSessionsTable, null),  Condition.EQ, profileIDObj);
			query.addCondition (new Field ("SESSION_ID", actionsTable, null), Condition.EQ, profileIDObj);
			// The groups condition compares SESSION_ID to the profile ID, as for the other tables.
			query.addCondition (new Field ("SESSION_ID", groupsTable, null), Condition.EQ, profileIDObj);		
			// Tasks, task locations and task sessions join on the task id; actions join to task
			// locations on A_MGMTREF_LOCID and to groups on A_GROUPID.
			query.addCondition (new Field ("T_ID", tasksTable, null), Condition.EQ, new Field ("TL_TASK_ID", taskLocationsTable, null));
			query.addCondition (new Field ("T_ID", tasksTable, null), Condition.EQ, new Field ("TS_TASKID", taskSessionsTable, null));			
		    query.addCondition (new Field ("A_MGMTREF_LOCID", actionsTable, null), Condition.EQ, new Field ("TL_LOC_ID", taskLocationsTable, null));
			query.addCondition (new Field ("A_GROUPID", actionsTable, null), Condition.EQ, new Field ("G_ID", groupsTable, null));
			query.addCondition (new Field ("G_NAME", groupsTable, null), Condition.EQ, groupName);

			exec = QueryExecutorFactory.create(dbCtx, query);
			ResultSet rs =  exec.executeAndGetResultSet();
			if (rs.next())
			{
				int count = rs.getInt (LR_COUNT);
				isRunning = (count > 0);
			}
		}
		catch (SQLException e)
		{
			// SQL errors are rethrown as SQLExceptionTMC carrying the query text.
			throw new SQLExceptionTMC (e, exec.getQueryString());
		}
		finally
		{
			DSUtil.recycle( exec );
			DSUtil.recycle( query );
		}
		return isRunning;
	}

    private ProfileInfo _getProfileInfo()
    {
		ResultSet rs=null;
		String nameSpace = "loadprofileInfo";
	    final int TIME_OUT = 15*60; // 15 min
		String key = (new Integer (_profileID)).toString();
		// Cache entries are keyed by this class, the loadprofileInfo namespace and the id text, so
		// all instances for one profile share them.
		ProfileInfo rslt = (ProfileInfo)ObjectUniCache.get (ProfileImpl.class,  nameSpace, key);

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
				query.addCondition ("SESSION_ID", "SESSIONS", Condition.EQ, _profileID);

				exec = QueryExecutorFactory.create(managementDbContext, query);
				rs = exec.executeAndGetResultSet();

				// Only a found row is cached; a missing profile or SQL error returns null and the
				// next call queries again.
				if (rs.next())
				{
					rslt = new ProfileInfo (rs.getInt ("SESSION_TYPE_ID"), rs.getString ("SESSION_NAME"), rs.getInt ("SESSION_CUST_ID"), rs.getString("SESSION_REMARK"), rs.getInt("SESSION_AGR_POLICY_ID"), rs.getInt("SESSION_PRIM_TIME_DIFF"), rs.getInt("SESSION_NUM_OF_BUCKETS"));
					ObjectUniCache.put (rslt, TIME_OUT, ProfileImpl.class, nameSpace, key);
			    }
			}
			catch (SQLException ex)
			{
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
		// 5 is returned when no SESSIONS row can be read.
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
		// Empty string when the profile info cannot be read.
		String rslt = "";
		ProfileInfo profileInfo = _getProfileInfo();
		if (profileInfo != null)
		{
			rslt = profileInfo.getName(); 
		}
		return rslt;
	}

    private int _getOrganizationID(String organizationName)
    {
		// Uses setRecord with ORGANIZATION_ID null, like the other lookups by name in this class;
		// a database error is swallowed and 0 returned.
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
            rslt = (new java.lang.Double (val)).intValue();
		}
		return rslt;
	}

    private int _getProfileCustomerID()
    {
		// 0 when the profile info cannot be read.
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
		// Empty string when the profile info cannot be read.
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
		// Unlike _getLocationIdForLocationName, also filters on SESSION_ID; no row or an SQL error
		// gives 0.
		int locationID = 0;
	    QueryExecutor executor = null;
	    SelectQuery select = null;
	    try
		{
		    select = DatabaseQueryFactory.createSelect(_getDbContext().getDbType());
            
			Table locationTable = new Table("LOCATIONS");

			Field locationIDField = DBScheme.ProfObj.LOCATIONS_cols.LOCATION_ID;
			
			select.addField (locationIDField);
			select.addCondition (new Field ("LOCATION_NAME", locationTable), Condition.EQ, locationName);
			select.addCondition (new Field ("SESSION_ID", locationTable), Condition.EQ, _profileID);

		    executor = QueryExecutorFactory.create(_getDbContext(), select);
			executor.execute();
		    ResultSet rs = executor.getResultSet();

			if (rs.next())
			{
			    locationID =  rs.getInt("LOCATION_ID");
			}
		}
		catch (SQLException setmc)
		{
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
		// Short element names of the per-script XML; one SC element per script instance under the
		// PR root.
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
            // getProfileID returns _profileID wrapped, so this equals the bound id.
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
            // Writes or finds the LOCATIONS row for the reporting location; its id goes into every
            // script's LI element.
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
		// ACTIONS joined to GROUPS on group id with equal session ids, limited to this host and
		// profile.
		Join actionsGroups = new Join(actionsTable, groupsTable, fieldA_GROUPID, fieldG_ID);
		actionsGroups.addConstraint(actionsSESSION_ID, groupsSESSION_ID);
		select.addJoin(actionsGroups);
		select.addCondition("A_HOSTID", "ACTIONS" ,Condition.EQ, hostID);
		select.addCondition("SESSION_ID", "ACTIONS" ,Condition.EQ, profileID);

		// rule for disabling action due to downtime
		DowntimeStatus downtimeStatus = SchedulingEngineImpl.getInstance().isDowntime(profileID, EntitiesTBP.TypesEnum.AGENT);
		// During downtime each action value in the output is replaced with 4; the rows themselves
		// are not changed.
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
					action = String.valueOf(4);
				}

                String groupName = rs.getString ("G_NAME");
				String schedule = rs.getString ("G_SCHEDULE");
				// A NULL schedule is sent as an empty string.
				schedule = (null == schedule) ? "" : schedule;
                String scriptList = rs.getString ("G_SCRIPTSLIST");
				
				if ((null != scriptList) && (scriptList.length() != 0))
				{
				    String [] scriptEntries = EnhString.split (scriptList, ",");
				    String organizationID = rs.getString ("G_ORGANIZATIONID"); 

					Set scriptNames = new HashSet();

					ScriptNameInfo [] scriptInstances = new ScriptNameInfo[scriptEntries.length];
				    for (int c = 0; c < scriptEntries.length; c++)
					{
						scriptInstances[c] = new ScriptNameInfo (scriptEntries [c]);
						// Names are collected into a set so ScriptHelper.getScriptsByNames fetches
						// each script once, even when listed twice.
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
                            scriptIndex++;
                            
    						scriptElement.setAttribute (SCRIPT_INDEX_ATTR_NAME, Integer.toString (scriptIndex));
    						Element scriptNameElement = XMLUtil.create_text_element (XMLDom, SCRIPT_NAME_ELEMENT_NAME, currentScript.getScriptName());
    						scriptElement.appendChild (scriptNameElement);
    						Element scriptInstanceElement = XMLUtil.create_text_element (XMLDom, SCRIPT_ID_ELEMENT_NAME, Integer.toString (currentScript.getScriptID()));	
    						scriptElement.appendChild (scriptInstanceElement);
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
    						// The schedule and CRC are URL-encoded with URLEncoder, so spaces
    						// become + and reserved characters percent escapes.
    						Element scheduleElement = XMLUtil.create_text_element (XMLDom, SCHEDULE_ELEMENT_NAME, URLEncoder.encode (schedule));
    						scriptElement.appendChild(scheduleElement);
    						Element CRCElement = XMLUtil.create_text_element(XMLDom, CRC_ELEMENT_NAME, URLEncoder.encode(currentScript.getScriptCRC()));
    						scriptElement.appendChild(CRCElement);

                            // fetching the transactions to be able to add it to the XML DOM Tree
                            currentScript.loadScriptTransactions (_getDbContext());
                            
                            // Transactions are loaded for each SC element written.
                            TopazTransaction[] transactions = currentScript.getScriptTransactions();
                            
                            /**
                             *  handling the old and the new agent's transaction analysis data
                             */
                            
                            if (transactions != null && transactions.length > 0)
                            {
                                // TA takes the analysis mask of the first transaction only, for
                                // the old or new agent format; a script without transactions gets
                                // 0.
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
                                    
                                    // OR is the transaction's 1-based position in the script's
                                    // transaction array.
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
                            // A listed script missing from SCRIPTS gets no SC element and no
                            // index, only a warning.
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
            // SQL errors return a failure naming the profile; XML already built is discarded.
            return (new TMCResponseFailure(setmc, err));
        }
		finally
		{
			DSUtil.recycle(executor);
		}

        return (new TMCResponseSuccess(profileElement));
    }


    public TMCResponse getAttachedServerMonitorsProfile() throws RemoteException {
        int profileType = _getProfileType();
        // Only profiles of type 1 or 4 may have an attached monitor; others give failure -91.
        if (profileType != 1 && profileType != 4) {
            return new TMCResponseFailure(-91L, "Not an activa agent profile");
        }

        String sVal; // The attached server monitor profile id, stored as a profile system key
        try {
            sVal = _getProfileSystemKey("SMSessionID");
        } catch (SQLExceptionTMC sqtmc) {
            _category.error("failed to getAttachedServerMonitorsProfile ", sqtmc);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(sqtmc), " failed to access database");
        }

        // No SMSessionID row gives failure -999; an empty or non-numeric value also ends as -999
        // through the catch below.
        if (sVal == null)
            return new TMCResponseFailure(-999L, "No server monitor profile attached");

        try {
            return new TMCResponseSuccess(new Integer(sVal));
        } catch (Exception e) {
            return new TMCResponseFailure(-999L, "No server monitor profile attached or an error occured");
        }
    }


    //update profile action location
    public TMCResponse updateProfileActionLocation(int hostID, int newLoc, int oldLoc, int profileAction, Connection mgmtConn, DbContext mgmtDbCtx) throws RemoteException {
        try {
            // Delegates with this profile's id and context; any exception becomes a failure
            // response.
            return ActionLocationHelper.updateProfileActionLocation(_profileID, hostID, newLoc, oldLoc, profileAction, mgmtConn, mgmtDbCtx, _getDbContext());

        } catch (Exception e) {
            String msg = new StringBuffer().append("Failed in updateProfileActionLocation, due to an exception:").append(e.getMessage()).toString();
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }

    /**
     * Return the maximum numerator for event meter records for the profile
     *
     * @param fromDate the minimum date the events data is taken from
     * @param toDate   the maximum date the events data is taken from
     * @return a TMCIntegerResponse contains the maximum numerator or error record
     */
    public TMCIntegerResponse getMaxEventNumerator(Date fromDate, Date toDate) throws RemoteException {
        // Maximum EM_NUMERATOR of EVENT_METER rows for this profile within the date range.
        return _readMaxFieldValue(fromDate, toDate, DBScheme.ProfObj.EVENT_METER, DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME);
    }

    public TMCIntegerResponse getMaxSampleNumerator(Date fromDate, Date toDate) throws RemoteException {
        // Same query on SM_RAWDATA_MEAS with RAW_NUMERATOR and TIME_STAMP.
        return _readMaxFieldValue(fromDate, toDate, DBScheme.ProfObj.SM_RAWDATA_MEAS, DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR,
                DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID, DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);
    }

    /**
     * internal helper method that creates the query for getting the maximum numerator from DB.
     *
     * @param fromDate        the minimum date the events data is taken from
     * @param toDate          the maximum date the events data is taken from
     * @param table           the table to read from
     * @param maxField        the field to look for maximum
     * @param profileIDField  the profile ID field name
     * @param dateTimeField   the date and time field name
     * @return the max numerator if success, -7 if no records has found, or an error response if failed
     */
    private TMCIntegerResponse _readMaxFieldValue(Date fromDate, Date toDate, Table table, Field maxField, Field profileIDField, Field dateTimeField) {
        TMCIntegerResponse resp = null;

        final String MAX_FIELD = "max_field";
        final String COUNT_FIELD = "count_field";

        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addTable(table);
        // MAX and COUNT of the same column in one row; SQL COUNT of a column skips NULLs. Example:
        // numerators 5, 9 and 12 in range give 12; no rows give count 0 and failure -7.
        select.addFunction(new Max(maxField, MAX_FIELD));
        select.addFunction(new Count(maxField, COUNT_FIELD));
        // As the SQL sketch in getSampleRawData shows, EQ is "=", GE is ">=" and LE is "<=". The
        // date range includes both ends.
        select.addCondition(profileIDField, Condition.EQ, _profileID);
        select.addCondition(dateTimeField, Condition.GE, fromDate);
        select.addCondition(dateTimeField, Condition.LE, toDate);

        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(_getDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            if (rs.next()) {
                int count = rs.getInt(COUNT_FIELD);
                if (count == 0) {  // No events found
                    resp = new TMCIntegerResponse(-7L, "No records found");
                } else {
                    // The maximum is returned as a success integer.
                    resp = new TMCIntegerResponse(rs.getInt(MAX_FIELD));
                }
            } else { // no records found
                // No row is also reported as -7, with the filter in the message.
                String msg = new StringBuffer().
                        append("Found no records that meet the filter criteria of profileID=").append(_profileID).
                        append(" and Date between ").append(fromDate.toString()).
                        append(" and ").append(toDate.toString()).toString();
                resp = new TMCIntegerResponse(-7L, msg);
            }
        } catch (SQLException e) {
            String msg = new StringBuffer().append("Can't read max numerator from ").append(table.getName()).append(".").toString();
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e, msg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        if (null == resp) {
            resp = new TMCIntegerResponse(-1L, "Can't read max numerator. Unknown reason.");
        }
        return resp;
    }

    /**
     * Return raw data of events for given profile, eventNumerator, fromDate and toDate
     *
     * @param eventNumerator a filter that limits the range of events that should be fetched
     * @param fromDate       the minimum date the events data is taken from
     * @param toDate         the maximum date the events data is taken from
     * @return a TMCElementResponse, the xml element if success or contains error msg if failed
     */
    public TMCElementResponse getTransactionsRawData(int eventNumerator, Date fromDate, Date toDate) throws RemoteException {
        TMCElementResponse resp = null;
        SelectQuery select = null;
        final Field[] mainFields = {
                DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,              // 0
                DBScheme.ProfObj.EVENT_METER_cols.EM_HOST_ID,                // 1
                DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,              // 2
                DBScheme.ProfObj.EVENT_METER_cols.EM_LOCATION_ID,            // 3
                DBScheme.ProfObj.EVENT_METER_cols.EM_ORGANIZATION_ID,        // 4
                DBScheme.ProfObj.EVENT_METER_cols.EM_RESULT_VALUE,           // 5
                DBScheme.ProfObj.EVENT_METER_cols.EM_SCRIPT_ID,              // 6
                DBScheme.ProfObj.EVENT_METER_cols.EM_STATUS_ID,              // 7
                DBScheme.ProfObj.EVENT_METER_cols.EM_TRANSACTION_ID          // 8
        };
        final Field[] errFields = {
                DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_ERR_TEXT          // 0
        };
        // EM_ID is selected as the filter field of the nested EVENT_METER_ERRS level.
        final Field[] errFilterFileds = { // filter fields of the nested errors level
                DBScheme.ProfObj.EVENT_METER_cols.EM_ID
        };
        try {
            select = DatabaseQueryFactory.createSelect();
            // add all wanted fields
            for (int i = 0; i < mainFields.length; i++) {
                select.addField(mainFields[i]);
            }
            for (int i = 0; i < errFields.length; i++) {
                select.addField(errFields[i]);
            }
            for (int i = 0; i < errFilterFileds.length; i++) {
                select.addField(errFilterFileds[i]);
            }
            // add filter
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, Condition.EQ, _profileID);
            // Condition.GT is a strict "greater than". Passing the last numerator returned by
            // getMaxEventNumerator therefore fetches only newer events, and none of that
            // numerator's rows are repeated.
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR, Condition.GT, eventNumerator);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, Condition.GE, fromDate);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, Condition.LE, toDate);

            // join event_meter_errs
            Join errTableJoin = new Join(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_EVENT_METER_ID, Join.LEFT_OUTER_JOIN);
            // The left outer join on EM_ID and session keeps events without error rows, with null
            // error text.
            errTableJoin.addConstraint(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.SESSION_ID);
            select.addJoin(errTableJoin);

            // add order by
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, OrderByClause.ASC);
            // order by event_meter.em_id
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, OrderByClause.ASC);

            // The helper is given the main fields for level 0 and the error fields with their
            // EM_ID filter for level 1, and builds the nested XML from the query itself.
            MultiLevelResultSetHelper resultSetHelper = new MultiLevelResultSetHelper(2, 3);

            resultSetHelper.setLevelFields("EVENT_METER", mainFields, 0);
            resultSetHelper.setLevelFieldsAndFilters("EVENT_METER_ERRS", errFields, errFilterFileds, 1);

            ResultSetHelper result = resultSetHelper.buildResultSetDomFromResultSet(select, _getDbContext());
            resp = new TMCElementResponse(result.getResultSetAsXml());

        } catch (SQLException e) {
            // Both catch blocks log and return a failure response with the same text; the second
            // covers non-SQL exceptions.
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(eventNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(eventNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
        }
        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }
        return resp;
    }

    /**
     * Return raw data of samples for given profile, sampleNumerator, fromDate and toDate
     *
     * @param sampleNumerator a filter that limits the range of samples that should be fetched
     * @param fromDate        the minimum date the samples data is taken from
     * @param toDate          the maximum date the samples data is taken from
     * @return a TMCElementResponse, the xml element if success or contains error msg if failed
     */
    public TMCElementResponse getSampleRawData(int sampleNumerator, Date fromDate, Date toDate) throws RemoteException {
        TMCElementResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;

        /*
         select SM_RAWDATA_MEAS fields, SM_DEF_TARGET.AGENT_ID
         from  SM_RAWDATA_MEAS,
         SM_DEF_MEASUREMENT,
         SM_DEF_TARGET,
         SM_MAP_TARGET_MON
         where
         SM_RAWDATA_MEAS.SESSION_ID = &PROFILEID
         and SM_RAWDATA_MEAS.RAW_NUMERATOR > &NUMERATOR
         and SM_RAWDATA_MEAS.TIME_STAMP >= &TIME1 and SM_RAWDATA_MEAS.TIME_STAMP <= &TIME2
         and SM_RAWDATA_MEAS.MEASUREMENT_ID = SM_DEF_MEASUREMENT.MEASUREMENT_ID
         and SM_RAWDATA_MEAS.RAW_TARGET_ID = SM_DEF_TARGET.TARGET_ID
         and SM_RAWDATA_MEAS.SESSION_ID = SM_DEF_TARGET.SESSION_ID
         and SM_RAWDATA_MEAS.RAW_CONNECTION_ID = SM_MAP_TARGET_MON.MTM_CONNECTION_ID
         order by SM_RAWDATA_MEAS.TIME_STAMP
         */
        try {
            select = DatabaseQueryFactory.createSelect();

            // add all wanted fields
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);     // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEAS_VALUE);     // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_CODE);       // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_MSG);        // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID); // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID);// of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID);  // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.STATUS_ID);      // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_MONITOR_ID); // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR);  // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID);         // of table SM_DEF_TARGET


            // add filter
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID, Condition.EQ, _profileID);
            // Condition.GT is "greater than", as in the SQL sketch above. Pass the last seen numerator
            // to get only newer samples.
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR, Condition.GT, sampleNumerator);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, Condition.GE, fromDate);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, Condition.LE, toDate);

            // Joins to SM_DEF_MEASUREMENT, SM_DEF_TARGET and SM_MAP_TARGET_MON follow the SQL
            // sketch above; AGENT_ID comes from SM_DEF_TARGET.
            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID,
                    Condition.EQ,
                    DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);

            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID,
                    Condition.EQ,
                    DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);

            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                    Condition.EQ,
                    DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID,
                    Condition.EQ,
                    DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);


            // add order by
            select.orderBy().add(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, OrderByClause.ASC);

            exec = QueryExecutorFactory.create(_getDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Rows become attribute elements under SM_RAWDATA_MEAS.
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, (Element) null, "SM_RAWDATA_MEAS", null, null, 3);
            resp = new TMCElementResponse(result);
        } catch (SQLException e) {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(sampleNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} and date between {2} and {3}, due to an exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(sampleNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }
        return resp;
    }

    /**
     * Reports on the host list, of the provided type mask for this profile
     *
     * @param hostsTypeMask - mask of host types that should be included in the list
     */
    public TMCMapResponse getHosts(int hostsTypeMask) throws RemoteException {
        TMCMapResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        Map result = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();
            // DISTINCT pairs of host id and location name for hosts linked to this profile in
            // HOSTSESSIONS, matching the type mask, with the location from the host-session link.
            select.setDistinct(true);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostsTypeMask));
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, Condition.EQ, _profileID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
            DbContext mngDbContext = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                // Keyed by host id; a host at two locations keeps the last location read.
                result.put(new Integer(rs.getInt("H_ID")), rs.getString("L_LOCNAME"));
            }
        } catch (SQLException e) {
            String msg = EnhString.format("Can''t read hosts list for given profileID {0}, with hosts mask={1}", new Integer(_profileID), new Integer(hostsTypeMask));
            _category.error(msg, e);
            return new TMCMapResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        resp = new TMCMapResponse(result);
        return resp;
    }

    /**
     * Reports on the location list, of the provided type mask for this profile
     *
     * @param hostsTypeMask - mask of host types that should be included in the list
     */
    public TMCMapResponse getLocations(int hostsTypeMask) throws RemoteException {
        TMCMapResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        Map result = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();
            // Same joins as getHosts but keyed by H_LOCID, so each location appears once.
            select.setDistinct(true);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostsTypeMask));
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, Condition.EQ, _profileID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
            DbContext mngDbContext = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                // H_LOCID comes from HOSTS while the name comes through HS_LOCID, joined to
                // LOCATIONS.
                result.put(new Integer(rs.getInt("H_LOCID")), rs.getString("L_LOCNAME"));
            }
        } catch (SQLException e) {
            String msg = EnhString.format("Can''t read hosts list for given profileID {0}, with hosts mask={1}", new Integer(_profileID), new Integer(hostsTypeMask));
            _category.error(msg, e);
            return new TMCMapResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        resp = new TMCMapResponse(result);
        return resp;
    }

    /**
     * This method returns the order of the transaction within the
     * profile. The transactions are ordered by their report order.
     *
     * @return an array of integers, each element is transaction ID and their
     *         positional index is the transaction position within the report (starting at zero).
     */
    public TMCResponse getTransactionOrder() throws RemoteException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        ResultSet rs = null;
        TMCResponse resp = null;
        try {
            // Example: rows (id 7, order 0) and (id 3, order 1) give [7, 3];
            // updateTransactionOrder takes this array back.
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
            select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER);
            select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
            select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER);

            DbContext dbCtx = _getDbContext();
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();
            ArrayList idsVec = new ArrayList();
            while (rs.next()) {
                idsVec.add(new Integer(rs.getInt(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID.getName())));
            }
            int[] ids = new int[idsVec.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((Integer) idsVec.get(i)).intValue();
            }
            resp = new TMCResponseSuccess(ids);
        } catch (Exception ex) {
            _category.error("Can't build transactions list", ex);
            // Failures come back as a TMCElementResponse holding the exception.
            return new TMCElementResponse(ex, "Couldn't create list of transctions");
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        return resp;
    }

    /**
     * Return the customer ID for the profile
     *
     * @return a TMCIntegerResponse contains the customer ID or the error
     */
    public TMCIntegerResponse getCustomerID() throws RemoteException {
        TMCIntegerResponse resp;
        // check the cache first
        Integer customerId = ProfilesCustomersCache.getCustomerForProfile(new Integer(_profileID));
        // A cached id answers without a database read.
        if (customerId != null) {
            resp = new TMCIntegerResponse(customerId);
        } else { // if not in cache, get the result from database
            resp = _getCustomerIdFromDB();
            // set the profile to customer id in cache (if got it)
            if (resp.isSuccess()) {
                // Only successful lookups are cached; a missing profile is looked up again on the
                // next call.
                ProfilesCustomersCache.setProfileCustomer(new Integer(_profileID), resp.getInteger());
            }
        }
        return resp;
    }

    /**
     * return the customer ID from DB or error if failed.
     *
     * @return the TMCIntegerResponse contains the customer ID
     */
    private TMCIntegerResponse _getCustomerIdFromDB() {
        TMCIntegerResponse resp = null;
        WhereClause filter = new WhereClauseImpl();
        Condition cond = new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, _profileID);
        filter.add(cond);

        // Reads SESSION_CUST_ID straight from SESSIONS, not from the ProfileInfo cache; no value
        // gives failure -7.
        Integer rslt = (Integer) DSUtil.managementDBLookup(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, filter);
        if (null != rslt) {
            resp = new TMCIntegerResponse(rslt);
            if (null == resp) {
                resp = new TMCIntegerResponse(-999L, "Can't execute method for unknown reason, got a null response.");
            }
            return resp;
        }
        return new TMCIntegerResponse(
                -7L, "Can't find customer ID in database. This could be if profile was removed from the system or any other general error."
        );
    }

    /**
     * Exception type that records the ProfileImpl instance it was raised for.
     */
    public static class ProfileException extends Exception {
        private final ProfileImpl owner;
        public ProfileException(ProfileImpl owner) {
            super();
            this.owner = owner;
        }
        public ProfileException(ProfileImpl owner, String message) {
            super(message);
            this.owner = owner;
        }
    }
    /**
     * Snapshot of one SESSIONS row held in ObjectUniCache; fields are set once in the constructor.
     */
    private class ProfileInfo implements Serializable {
        private int _profileType;
        private String _name;
        private int _customerID;
        private String _remark;
        private int _aggregationPolicyID;
        private int _primaryTimeDiff;
        private int _bucketNum;
        public ProfileInfo(int profileType, String name, int customerID, String remark, int aggregationPolicy, int primaryTimeDiff, int bucketNum) {
            _profileType = profileType;
            _name = name;
            _customerID = customerID;
            _remark = remark;
            _aggregationPolicyID = aggregationPolicy;
            _primaryTimeDiff = primaryTimeDiff;
            _bucketNum = bucketNum;
        }
        public int getProfileType() {
            return _profileType;
        }
        public String getName() {
            return _name;
        }
        public int getCustomerID() {
            return _customerID;
        }
        public String getRemark() {
            return _remark;
        }
        public int getAggregationPolicyID() {
            return _aggregationPolicyID;
        }
        public int getPrimaryTimeDiff() {
            return _primaryTimeDiff;
        }
        public int getBucketNum() {
            return _bucketNum;
        }
    }
    /**
     * sets the report order of the profile's transactions to the order
     * of the given transaction IDs
     */
    public TMCResponse updateTransactionOrder(int[] transactions) throws RemoteException {
        int i;
        DbContext dbCtx = null;
        Connection dbConn = null;
        QueryExecutor qe = null;
        UpdateQuery updateQ = null;

        try {
            dbCtx = _getDbContext();
            // One transactional connection carries every update, committed after the last one.
            dbConn = DSUtil.getConnectionTransaction(dbCtx);
            _getProfileInfo();
            qe = QueryExecutorFactory.create(dbCtx, dbConn);
            updateQ = DatabaseQueryFactory.createUpdate(dbCtx.getDbType());

            updateQ.setTable(DBScheme.ProfObj.TRANSACTIONS);
            updateQ.addFieldValue(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER,new SQLString("T_REPORT_ORDER + 0", false));
            updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
            qe.setQuery(updateQ);
            qe.execute();
            updateQ.recycle();

            // The transaction at index i gets T_REPORT_ORDER i. Ids not in the array keep their
            // order; an id not in this profile updates no row.
            for(i=0;i<transactions.length;i++)
            {
                updateQ = DatabaseQueryFactory.createUpdate(dbCtx.getDbType());
                updateQ.setTable(DBScheme.ProfObj.TRANSACTIONS);
                updateQ.addFieldValue(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER, i);
                updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, _profileID);
                updateQ.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, Condition.EQ, transactions[i]);
                qe.setQuery(updateQ);
                qe.execute();
                updateQ.recycle();
            }
            dbConn.commit();
            return new TMCResponseSuccess();
        } catch (Exception e) {
            String errMsg = "Failed while updating transaction order (message:" + e.getMessage() + ").";
            _category.error(errMsg, e);
            try {
                if (dbConn != null) {
                    dbConn.rollback();
                }
            } catch (SQLException e1) {
                // The rollback outcome does not change the answer: both paths return failure -63.
                return new TMCResponseFailure(-63L, errMsg);
            }
            return new TMCResponseFailure(-63L, errMsg);
        } finally {
            try {
                if (dbCtx != null)
                    DSUtil.releaseTransactionConnection(dbCtx, dbConn);
                DSUtil.recycle(qe);
            } catch (Exception e) {
                String errMsg = "Failed while updating transaction order (message:" + e.getMessage() + ").";
                _category.error(errMsg, e);
                return new TMCResponseFailure(-63L, errMsg);
            }
        }
    }

    /**
     * get script's name from ST_SCRIPTID in ST table
     */
    public TMCStringResponse getTransctionScriptName(int scriptTransactionID) throws RemoteException {
        TMCStringResponse resp = null;
        SelectQuery sq = DatabaseQueryFactory.createSelect();
        QueryExecutor qe = null;
        ResultSet rs = null;
        try {
            DbContext dbCtx = _getDbContext();
            qe = QueryExecutorFactory.create(dbCtx);
            sq.addField(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME);
            // Script whose SCRIPTTRANSACTION link has this transaction id, within this profile; an
            // unmatched id gives an empty name as success.
            sq.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID, Condition.EQ, scriptTransactionID);
            sq.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ, _profileID);
            sq.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, Condition.EQ, _profileID);
            sq.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID, Condition.EQ, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);
            qe.setQuery(sq);
            rs = qe.executeAndGetResultSet();
            String name = "";
            if(rs.next())
                name = rs.getString("SC_NAME");
            resp = new TMCStringResponse(name);
        } catch (Exception e) {
            return new TMCStringResponse(-3L, "Can't read script name: " + e.getMessage());
        } finally {
            DSUtil.recycle(sq);
            DSUtil.recycle(qe);
        }
        return resp;
    }

    /**
     * Builds a where clause string from a long bit mask on the given field
     */
	private String _buildClauseFromMask(Field fieldtoUse, long mask, int size) {
		// DSUtil builds the condition from the mask and size, then it is rendered to SQL text in
		// the management dialect.
		Condition maskedClause = DSUtil.buildWhereClauseFromMask(fieldtoUse, mask, size);
		StringBuffer sb = new StringBuffer();
		maskedClause.toDB(sb, TMCUtil.getManagementDbContext().getDbType());
		return sb.toString();
	}

    public TMCResponse getGlobalStaticFilters(int[] dimensionIDs) throws RemoteException
    {
        try {
            DbContext profDbCtx = _getDbContext();
            // Passes -1 as the first argument, the same as setGlobalStaticFilters, with this
            // profile's id and context.
            return StaticFilterHelper.getInstance().getStaticFilters(-1, _profileID, profDbCtx, dimensionIDs);
        }
        catch (Exception e) {
            String msg = "Failed to perform getGlobalStaticFilters due to an exception.";
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }

	/**
	 * This method handles the setting of global static filters for this profile.
	 * 
	 * @param user UserTBP ---->not used
	 * @param dimensionIDs int[] an int array of all dimension IDs to 
	 * filter
	 * @param excludedIDs int[][] an int array of arrays containing 
	 * all excluded groups per dimension.<br>
	 * For example: new int[] {2,3,4} new int[][] {new int[] {3,10}, 
	 * new int[] {5,7,8}, new int[] {}}}.<br> In this case dimension 
	 * 2 has groups 3 and 10 unchecked. <br>Dimension 3 has groups 5, 
	 * 7 and 8 unchecked.<br>Dimension 4 has all its groups checked
	 */
	public TMCResponse setGlobalStaticFilters(UserTBP user, int[] dimensionIDs, int[][] excludedIDs) throws RemoteException {
		// The user argument is ignored.
		return setGlobalStaticFilters(dimensionIDs, excludedIDs);
	}

	public TMCResponse setGlobalStaticFilters(int[] dimensionIDs, int[][] excludedIDs) throws RemoteException
    {
        try {
            DbContext profDbCtx = _getDbContext();
            return StaticFilterHelper.getInstance().setStaticFilters(-1, _profileID, profDbCtx, dimensionIDs, excludedIDs);
        }
        catch (Exception e) {
            String msg = "Failed to perform setGlobalStaticFilters due to an exception.";
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }
    
    /**
     * for BPM : return all hosts && their ext group schedules, info
     * if there is no ext group schedules for host the map will not contain hte host
     *
     */
    public Map getHostsWorkWithSchedules() throws RemoteException {
        // null asks for all groups of the profile.
        return _getHostsWorkWithSchedules(null);
    }
    /**
     * return hosts && their ext group schedules, info if exist
     * if host doesn't have ext group schdules, the map will not contain it.
     * 
     * if selectedHosts != null retrieve info only for hosts within selectedHosts
     * selectedHosts = String[] {"hostA", "hostB", ...}
     */
    public Map getHostsWorkWithSchedules(String[] selectedHosts) throws RemoteException {
        // A null or empty selection gives an empty map here, whereas the no-argument form returns
        // everything.
        if (selectedHosts == null || selectedHosts.length <= 0) {
            return new HashMap();
        }
        return _getHostsWorkWithSchedules(selectedHosts);
    }
    /**
     * return hosts info without ext group schedules info
     */
    public Map getHostsWorkWithoutSchedules() throws RemoteException {
        return _getHostsWorkWithoutSchedules(null);
    }
    /**
     * return hosts info without ext group schedules info on specific set of hosts only
     * selectedHosts = {"hostA", "hostB" ...}
     */
    public Map getHostsWorkWithoutSchedules(String[] selectedHosts) throws RemoteException {
        if (selectedHosts == null || selectedHosts.length <= 0) {
            return new HashMap();
        }
        return _getHostsWorkWithoutSchedules(selectedHosts);
    }

    /**
     *
     * @param selectedHosts if null provide all hosts in the profile
     */
    private Map _getHostsWorkWithSchedules(String[] selectedHosts) throws RemoteException {
        HashMap hostsWork = new HashMap();
        DbContext dbCtx = null;
        try {
            dbCtx = _getDbContext();
        } catch (SQLExceptionTMC tmcE) {
            _category.error("Cannot get hosts work with schedules: failed to get db context", tmcE);
            throw new RemoteException("Cannot get hosts work with schedules: failed to get db context", tmcE);
        }
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            // add tabels
            select.addTable(DBScheme.ProfObj.GROUPS);
            // GROUPS, ORGANIZATIONS and EXT_GROUP_SCHEDULES are inner joined, so a group without
            // schedules or organization is absent.
            select.addTable(DBScheme.ProfObj.ORGANIZATIONS);
            select.addTable(DBScheme.ProfObj.EXT_GROUP_SCHEDULES);
            // add field
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
            select.addField(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);
            select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE);
            select.addField(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC);
            // add conds
            // a. profile
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                Condition.EQ,
                                _profileID);
            // b. organization
            select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
            // c. ext group schedules entries
            select.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
            select.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.GROUPS_cols.G_ID);
            // d. condition on selected hosts
            if (selectedHosts != null && selectedHosts.length > 0) {
                Vector selectedHostsVec = new Vector(selectedHosts.length);
                // Builds the vector back to front; order does not matter for IN.
                for (int i = selectedHosts.length; --i >= 0;) {
                    selectedHostsVec.add(selectedHosts[i]);
                }
                // The selected names are matched against G_NAME.
                select.addCondition(new In(DBScheme.ProfObj.GROUPS_cols.G_NAME, selectedHostsVec));
            }

            exec = QueryExecutorFactory.create(dbCtx, select);
            // execute query
            ResultSet rs = exec.executeAndGetResultSet();

            // extract data
            String hostName = null;
            HashMap hostWork = null;
            ArrayList schedules = null;
            while (rs.next()) {
                hostName = rs.getString("G_NAME");
                // A group's first row builds its map; later rows only add their schedule to the
                // list. Example: three schedule rows for one group give one map with three
                // BPMScheduleData entries.
                hostWork = (HashMap)hostsWork.get(hostName);
                if (hostWork != null) {
                    // already parsed host -> add group schedule
                    schedules = (ArrayList)hostWork.get("EXT_GROUP_SCHEDULES");
                    schedules.add(new BPMScheduleData(rs.getString("EGS_SCHEDULE"),
                                                      rs.getInt("EGS_START_OFFSET_SEC"))
                                  );
                } else {
                    // first time host occurs -> create new host schedule data
                    // host name, id, scripts list, organization name, run mode, run step, timeout
                    hostWork = new HashMap();
                    hostWork.put("G_ID", new Integer(rs.getInt("G_ID")));
                    hostWork.put("G_NAME", hostName);
                    hostWork.put("G_SCRIPTSLIST", rs.getString("G_SCRIPTSLIST"));
                    hostWork.put("ORGANIZATION_NAME", rs.getString("ORGANIZATION_NAME"));
                    hostWork.put("G_RUN_MODE", rs.getString("G_RUN_MODE"));
                    hostWork.put("G_RUN_STEP_SEC", new Integer(rs.getInt("G_RUN_STEP_SEC")));
                    hostWork.put("G_TASKS_TIMEOUT_SEC", new Integer(rs.getInt("G_TASKS_TIMEOUT_SEC")));
                   // host's schedules
                    schedules = new ArrayList();
                    schedules.add(new BPMScheduleData(rs.getString("EGS_SCHEDULE"),
                                                      rs.getInt("EGS_START_OFFSET_SEC"))
                                 );
                    hostWork.put("EXT_GROUP_SCHEDULES", schedules);

                    hostsWork.put(hostName, hostWork);
                }
            }
        } catch (SQLException sqlE) { // failed to read data from DB
            _category.error("Cannot get hosts work with schedules: ", sqlE);
            // SQL failures are rethrown as RemoteException.
            throw new RemoteException("Cannot get hosts work with schedules: ", sqlE);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        return hostsWork;
    }

    /**
     * retrive hosts without ext schedules !!!
     */
    private Map _getHostsWorkWithoutSchedules(String[] selectedHosts) throws RemoteException {
        HashMap hostsWork = new HashMap();
        DbContext dbCtx = null;
        try {
            dbCtx = _getDbContext();
        } catch (SQLExceptionTMC tmcE) {
            _category.error("Cannot get hosts work (without schedules): failed to get db context", tmcE);
            throw new RemoteException("Cannot get hosts work (without schedules): failed to get db context", tmcE);
        }
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            // add tabels
            select.addTable(DBScheme.ProfObj.GROUPS);
            // Same query without EXT_GROUP_SCHEDULES, so every group with a matching organization
            // appears, with or without schedules.
            select.addTable(DBScheme.ProfObj.ORGANIZATIONS);
            // add field
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
            select.addField(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);

            // add conds
            // a. profile
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                Condition.EQ,
                                _profileID);
            // b. organization
            select.addCondition(DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID,
                                Condition.EQ,
                                DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
            // c. condition on selected hosts
            if (selectedHosts != null && selectedHosts.length > 0) {
                Vector selectedHostsVec = new Vector(selectedHosts.length);
                for (int i = selectedHosts.length; --i >= 0;) {
                    selectedHostsVec.add(selectedHosts[i]);
                }
                select.addCondition(new In(DBScheme.ProfObj.GROUPS_cols.G_NAME, selectedHostsVec));
            }
            // execute query
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            // extract data
            String hostName = null;
            HashMap hostWork = null;
            while (rs.next()) {
                hostName = rs.getString("G_NAME");
                hostWork = new HashMap();
                hostWork.put("G_ID", new Integer(rs.getInt("G_ID")));
                hostWork.put("G_NAME", hostName);
                hostWork.put("G_SCRIPTSLIST", rs.getString("G_SCRIPTSLIST"));
                hostWork.put("ORGANIZATION_NAME", rs.getString("ORGANIZATION_NAME"));
                hostWork.put("G_RUN_MODE", rs.getString("G_RUN_MODE"));
                hostWork.put("G_RUN_STEP_SEC", new Integer(rs.getInt("G_RUN_STEP_SEC")));
                hostWork.put("G_TASKS_TIMEOUT_SEC", new Integer(rs.getInt("G_TASKS_TIMEOUT_SEC")));
                // A later row with the same G_NAME replaces the earlier map.
                hostsWork.put(hostName, hostWork);
            }
        } catch (SQLException sqlE) { // failed to read data from DB
            _category.error("Cannot get hosts work (without schedules): ", sqlE);
            throw new RemoteException("Cannot get hosts work (without schedules): ", sqlE);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return hostsWork;
    }

    public TMCIntegerResponse setProfileUsers(int[] userIDs) throws RemoteException
    {
        // If apiNotSupported returns, the caller receives null.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse removeProfileUsers(int[] userIDs) throws RemoteException
    {
        // If apiNotSupported returns, the caller receives null.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse addProfileUsers(int[] userIDs) throws RemoteException
    {
        // If apiNotSupported returns, the caller receives null.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }
    public TMCResponse setGroup(String groupName, String scheduleName, String scriptsList, String organizationName,
            int groupMode, boolean isAutoCreation, String addToGroup) throws RemoteException
    {
        // The message points callers to the seven-argument setGroup above; if apiNotSupported
        // returns, null is returned.
        IntegrationManager.getInstance().apiNotSupported("; Use the other version of setGroup()");
        return null;
    }
}
