package com.melsaro.topaz.tmc.bizprocess.legacyapmapi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeFactory;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.ejb.EJBObject;

/**
 * The Class LegacyApmApiImpl.
 */
public class LegacyApmApiImpl extends TopazStatelessBizProcessDecorator implements LegacyApmApiTBP
{	
	/** The log object for this class */
	private Log _log = LogFactory.getEasyLog(LegacyApmApiImpl.class);	
	
    /** The profile id for the invoke API */
    public static final String INVOKE_API_PROFILE_ID_PROPERTY = "ProfileID";
    
    /** The error message when the creation of the business process object fails*/
    public static final String MSG_CREATION_ERROR =
        "failed to create a business process object to work with, for business process:";

    /** Failure code for the above failure */
    public static final int FAILURE_ID_CREATION_ERROR = 100;

	/**
	 * <ul>
	 * <li>Get an InvokeTBP
	 * <li>Delegate to invoke
	 * <li>Remove the invoke TBP
	 * </ul>
	 * 
	 * @return a @link TMCResponse#TMCResponseSuccess or @link TMCResponse#TMCResponseFailure
	 * @throws RemoteException
	 */
	public TMCResponse processInvokeRequest(int apiId, Hashtable params) throws RemoteException	
	{		
		// Kept null before the try so that a creation failure returns failure 100 to the caller
		// instead of throwing.
		InvokeTBP invokeTBP = null;
		try{
			invokeTBP = InvokeFactory.create();
		}catch (Exception e) {
			_log.error(MSG_CREATION_ERROR + "Invoke");
			TMCResponse ret = new TMCResponseFailure(FAILURE_ID_CREATION_ERROR , MSG_CREATION_ERROR + "Invoke");
			return ret;
		}
		// The statement id is always 1 for requests coming through this entry point.
		int stmtId = 1;		
		DbContext retVal;
		// A ProfileID entry sends the invoke to that profile's database. Without one, the
		// management database is used.
		if(params.containsKey(INVOKE_API_PROFILE_ID_PROPERTY)){
			ProfileTBP profile = null;
			try{
				// ProfileID must arrive as a decimal String. A non-numeric value gives failure
				// -41, while a non-String value falls to the generic handler and gives -999.
				int iProfileID = Integer.parseInt((String)params.get(INVOKE_API_PROFILE_ID_PROPERTY));
				profile = ProfileFactory.create(iProfileID);
				TMCResponse resp = profile.getDbContext();
				if(!resp.isSuccess()){
					_log.debug("failed to get a profile DbContext for profile with ID="+iProfileID);				
					// A failed profile response is passed back to the caller unchanged.
					return resp;				
				}					
				retVal = (DbContext)resp.getRetVal();
			}catch (NumberFormatException e) {
				String msg = "The ProfileID received from the client is not a number. (The value received is:"+params.get(INVOKE_API_PROFILE_ID_PROPERTY)+")";				
				_log.error(msg);
				return new TMCResponseFailure(-41, msg);
			}catch (Exception e) {
				String msg = "Invocation failed, due to an exception.";
				_log.error(msg,e);
				return new TMCResponseFailure(-999, msg);
			}
			finally{
				// The profile object is removed on every path once its DbContext has been read,
				// including the early returns above.
				if(null!=profile)
					profile.remove();
			}
		}else{
			retVal = TMCUtil.getManagementDbContext();
		}
		// The connection argument is always null from this entry point.
		Connection conn = null;
		TMCResponse ret = invokeTBP.invoke(apiId, stmtId, params, retVal, conn);	
		// The response is returned whether or not the invoke failed; a failure is only logged
		// here.
		if(ret.isFailure()){
			_log.debug("invoke TBP failed to invoke. API ID="+apiId+" Statement ID="+stmtId);
		}
		
		//RECYCLE
		invokeTBP.remove();	
		
		return ret;
	}
	

	/**
	 * Creates the user by the name received from the client.
	 * 
	 * @param the name of the user
	 * @return a @link TMCResponse#TMCResponseSuccess or @link TMCResponse#TMCResponseFailure
	 * @throws RemoteException
	 */
	public TMCResponse createUserByName(String userLogin) throws RemoteException
	{
		DbContext managementDb = TMCUtil.getManagementDbContext();
		SelectQuery query = DatabaseQueryFactory.createSelect(managementDb.getDbType());
		ResultSet rs = null;

		// Fields are added in this order, so column 3 in the result set is USER_DBETYPE.
		// Reordering these calls changes what rs.getInt(3) reads below.
		query.addTable("USERS");
		query.addField(DBScheme.MngObj.USERS_cols.USER_ID);
		query.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
		query.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
		query.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, userLogin);

		QueryExecutor executor = QueryExecutorFactory.create(managementDb, query);
		TMCResponse resp = null;
		try {
			rs = executor.executeAndGetResultSet();
			// No matching login gives failure -7, and a SQL error gives -1. A null resp afterwards
			// means rs sits on the matched row.
			if(!rs.next()){
				resp = new TMCResponseFailure(-7, "User by the name '" + userLogin + "', doesn't exists. Please consult the system administrator.");
			}
		} catch (SQLException e) {
			resp = new TMCResponseFailure(-1, "Execution failed");
			_log.debug("Execution failed", e);
		}
		
		//the user was found, create the user object for it.
			if(null == resp)
			{
					try{
						StringBuffer userName = new StringBuffer(userLogin);

						// The password handed to UserFactory is the stored password prefixed with
						// the hex form of column 3. For example, type 10 and password "pw" give
						// "apw".
						StringBuffer userPassword = new StringBuffer(rs.getString("USER_PASSWORD"));
						userPassword.insert(0, Integer.toHexString(rs.getInt(3)));
	
						UserTBP user = UserFactory.create(userName, userPassword);
			
						resp = new TMCResponseSuccess((EJBObject) user);						
					}
					catch(Exception ex)
					{
						_log.debug("Exception thrown, while trying to create a user: ", ex);
						// Any failure while building the user becomes -63, carrying the
						// exception's message.
						resp = new TMCResponseFailure(-63, ex.getMessage());		
					}

			}	
		
		// The executor is recycled on every path, including lookup failures. A recycle error
		// leaves the response unchanged.
		try{
			executor.recycle();
		}catch(SQLExceptionTMC e){
			//not much to do here, but maybe a log
		}
		
		return resp;
	}
	
	/**
	 * Checks if the requested permission is valid. 
	 * This operation is not supported here; the integration manager reports it as
	 * unsupported and null is returned.
	 *
	 * @param permission the permission to be tested
	 * @return null
	 * @throws RemoteException the remote exception
	 */
	public TMCResponse isPermissionLegal(long permission) throws RemoteException
	{		
		// Callers get null here, not a TMCResponse, after the call is reported as unsupported.
		IntegrationManager.getInstance().apiNotSupported("; Use TAS");

		return null;
	}
	

}
