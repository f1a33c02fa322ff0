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
		// Without saveOrder the order is neither read nor restored, and only the success flag of
		// the plain save is returned.
		if(saveOrder == false)
		{
			return saveTransactions(transactions).isSuccess();
		}
		else
		{
			// The current order has to be read before saving, because it is written back
			// afterwards; if it can't be read, nothing is saved and false is returned.
			TMCResponse resp = getTransactionOrder();
			if(resp.isSuccess())
			{
				int[] order = (int[])resp.getRetVal();
				TMCResponse tmcResp = saveTransactions(transactions);
				if(tmcResp.isFailure()) return false;
				// The saved transactions stay in place even when restoring the order fails; the
				// caller only sees false.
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

	public TMCResponse saveTransactions(TopazTransaction[] transactions) throws RemoteException
	{
		TMCResponse ret = null;
		try
		{
			DbContext dbCtx = _getDbContext();
			// Each transaction is saved with the same DbContext; an exception in one stops the
			// loop, so earlier transactions remain saved and a failure response is returned.
			for (int ind = 0 ; ind < transactions.length ; ind++)
			{
				transactions[ind].saveTransaction(dbCtx);
			}

			// A failed version counter update only logs a warning and the save still reports
			// success, because the transactions are already written.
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

	public void init(int profileID) throws ProfileInstanceCreationNotAllowedException
	{
		// Same effect as ejbCreate: the name is read once here and cached until getDBProfileName
		// re-reads it.
		_profileID = profileID;
		_profileName = _getDBProfileName();
	}

	protected void ejbCreate(int profileID) throws CreateException,
	                                               RemoteException, ProfileInstanceCreationNotAllowedException
	{
		_profileID = profileID;
		_profileName = _getDBProfileName();
	}

	public TMCResponse getProfileID() throws RemoteException
	{
		return new TMCResponseSuccess(new Integer(_profileID));
	}

	public TMCResponse getProfileName() throws RemoteException
	{
		return new TMCResponseSuccess(_profileName);
	}

	/**
	 * Re-reads the profile name from the management database.
	 */
	public TMCResponse getDBProfileName() throws RemoteException
	{
		_profileName = _getDBProfileName();

		return new TMCResponseSuccess(_profileName);
	}

	/**
	 * Looks up the profile name in the management database.
	 */
	private String _getDBProfileName()
	{
		return (String) DSUtil.managementDBLookup("SESSION_NAME",
		                                          "SESSIONS",
		                                          "SESSION_ID=" + _profileID);
	}

	public TMCIntegerResponse getProfileBucketNum() throws RemoteException
	{
		TMCIntegerResponse resp = null;

		// Used when no ProfileInfo exists for this profile, so the caller always gets a bucket
		// number.
		final int defaultBucketNum = 10;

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
			mngDbCtx = TMCUtil.getManagementDbContext();
			SelectQuery select = DatabaseQueryFactory.createSelect(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,3,_profileID);
			executer.setQuery(select);
			ResultSet profRS = executer.executeAndGetResultSet();
			select.recycle();
			// The return value of next() is not checked; if no SESSIONS row matches _profileID,
			// getString throws and the catch returns a failure response.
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
				// A return from finally replaces the description already returned by the try
				// block, so a recycle error turns a successful read into a failure.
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
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK,desc);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,3,_profileID);
			executer.setQuery(update);
			executer.execute();
			update.recycle();
			return new TMCResponseSuccess();
		}
		catch (Exception exp)
		{
			// The message text matches the one in getProfileDesc, so logs from a failed update
			// read as a failed read.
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
				// As in getProfileDesc, a recycle error here overrides the success response even
				// though the update has already run.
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
			mngDbCtx = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect(mngDbCtx.getDbType());
			executer = QueryExecutorFactory.create(mngDbCtx);
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF);
			select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,3,_profileID);
			executer.setQuery(select);
			ResultSet profRS = executer.executeAndGetResultSet();
			profRS.next();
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
			DSUtil.recycle(executer);
			DSUtil.recycle(select);
		}
	}

	public TMCResponse setProfileOffset(int offsetInMinutes) throws RemoteException
	{
		// Offsets are in minutes; the allowed range is -720 to 780, i.e. -12 to +13 hours (780 /
		// 60 = 13). Out-of-range values throw instead of returning a failure response.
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
			update.setTable(DBScheme.MngObj.SESSIONS);
			update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF,offsetInMinutes);
			update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,3,_profileID);
			executer.setQuery(update);
			executer.execute();
			// The agent-side version counter is bumped only after the update has executed; if the
			// bump throws, the offset stays written but a failure is returned.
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
			// The profile connection comes from a second _getDbContext() call, while the release
			// in finally passes profDbCtx from the first call.
			profConn = DSUtil.getConnectionTransaction(_getDbContext());
			locations = LocationsFactory.create();
			resp = _addActionCore(hostName,groupName,action,mngConn,profConn,locations);
			if(resp.isFailure())
			{
				throw new Exception("Failed while adding an Action");
			}
			// The profile connection commits before the management one, so a failure between the
			// two commits leaves the profile change in place while the management change is rolled
			// back.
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
			return new TMCResponseFailure(-63L,errMsg);
		}
		finally
		{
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
			locations = LocationsFactory.create();
		}
		catch (Exception exp)
		{
			_category.error("Couldn't create the locationsTBP.", exp);
			return new TMCResponseFailure(-63L, "Couldn't create the locationsTBP." + exp.getMessage());
		}
		try
		{
			// The action row is deleted first; the location and host lookups that follow can fail
			// with that deletion already done and not rolled back.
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

			ret = locations.getHostId(hostName);
			// If the host id or the profile location action can't be found, the response from that
			// lookup is returned as is, and no management connection is opened.
			if(ret.isSuccess())
			{
				int hostId = ((Integer) ret.getRetVal()).intValue();

				ret = ActionLocationHelper.getProfileLocationAction(_profileID,locationId,_getDbContext());
				if(ret.isSuccess())
				{
					//get new action
					//change action location in topaz_sl
					//delete action location from hs
					Integer newAction = (Integer) ret.getRetVal();

					dbCtx = TMCUtil.getManagementDbContext();
					mngConn = DSUtil.getConnectionTransaction(dbCtx);
					_delProfileFromHS(hostId, mngConn, dbCtx);
					// A zero action means no action remains for this profile at the location, so
					// the profile is removed from the location instead of having its action
					// updated.
					if(newAction.intValue() == 0)
					{
						_delProfileFromSL(locationId,mngConn,dbCtx);
					}
					else
					{
						ret = ActionLocationHelper.updateProfileActionLocation(_profileID,
						                                                       newAction.intValue(),
						                                                       locationId,mngConn,dbCtx);
					}
					mngConn.commit();
					// Replaces any response from updateProfileActionLocation, so a failure
					// response from that call is not passed on.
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
			response = new TMCResponseFailure(ex, "Failed to update profile new action status");
			ret = response;
		}
		finally
		{
			if (null != mngConn)
			{
				// Released only when a connection was obtained; dbCtx is set just before the
				// connection, so it is non-null here.
				DSUtil.releaseTransactionConnection(dbCtx,mngConn);
			}
			BizProcessUtils.removeEJBObject(locations);
		}
		return ret;
	}


	public TMCIntegerResponse getActionsCount(int[] actionTypes, int agentId)
	throws RemoteException
	{
		TMCIntegerResponse resp = null;
		SelectQuery select = null;
		// Filters on action type, agent and profile together; the In condition gets the
		// actionTypes array exactly as passed.
		select = DatabaseQueryFactory.createSelect("ACTIONS");
		select.addFunction(new Count(DBScheme.ProfObj.ACTIONS_cols.A_ACTION));
		select.addCondition(new In(DBScheme.ProfObj.ACTIONS_cols.A_ACTION, actionTypes));
		select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_HOSTID, 3, agentId);
		select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, _profileID);
		QueryExecutor exec = null;
		try
		{
			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// If the count query returns no row, resp stays null and null is returned.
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
        SelectQuery select = DatabaseQueryFactory.createSelect();
	    
		try
		{
		    DbContext dbCtx = _getDbContext();
		    
		    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME);
    	    select.addField(DBScheme.ProfObj.GROUPS_cols.G_NAME);
    	    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ID);
    	    select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);

    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, _profileID);   
    	    // This condition and the next join ACTIONS to GROUPS on both group id and session id,
    	    // so only actions whose group belongs to the same profile are listed.
    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, 3, DBScheme.ProfObj.GROUPS_cols.G_ID);
    	    select.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, DBScheme.ProfObj.GROUPS_cols.SESSION_ID);

    		rslt = DSUtil.runSelectQueryToXML(dbCtx, select);
		}catch (Exception e) {
			return new TMCResponseFailure(-3L,"Can't read action list: " + e.getMessage());
		}finally {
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
        SelectQuery query = DatabaseQueryFactory.createSelect();
	    
		try
		{
		    DbContext dbCtx = _getDbContext();
		    
		    query.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME);
            query.addField(DBScheme.ProfObj.ACTIONS_cols.A_ID);
            query.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);
            
            Field actionSessionId = DBScheme.ProfObj.ACTIONS_cols.SESSION_ID;
            // Unlike getActionList there is no join to GROUPS, so actions are listed whether or
            // not a matching group row exists.
            query.addCondition(actionSessionId, 3, _profileID);
            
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

	private static final String SCHEDULE_NOT_SUPPORTED = "Not Supported";
	protected transient Category             _category            = Log4jCategoryFactory.getInstance(ProfileImpl.class);
	private int               _profileID;
	private String            _profileName;
}
