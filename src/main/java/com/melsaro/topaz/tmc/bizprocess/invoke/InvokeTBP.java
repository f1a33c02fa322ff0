package com.melsaro.topaz.tmc.bizprocess.invoke;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * @RemoteMethodsExposer
 */
public interface InvokeTBP extends TopazBizProcess
{
	/**
	 * Invoke.
	 *
	 * @param apiId the api id
	 * @param stmtId the statement id
	 * @param params the params
	 * @param db the db to work with (Called mainly for processInvoke request. In order to support multi profile)
	 * @param conn the conn
	 * @return a @link TMCResponse#TMCResponseSuccess or @link TMCResponse#TMCResponseFailure
	 * @throws RemoteException the remote exception
	 */
	public TMCResponse invoke(int apiId, int stmtId, Hashtable params, DbContext db, Connection conn)
			throws RemoteException;	

	/**
 * @RemoteMethod
 * Gets the api names.
 *
 * @return a @code TMCResponseFailure or @code TMCResponseSuccess containing list of names.
 * @throws RemoteException the remote exception
 */
	public TMCResponse getApiNames() throws RemoteException ;

	/**
 * @RemoteMethod
 * Gets the api id by name.
 *
 * @param apiName the api name
 * @return a @code TMCResponseFailure or @code TMCResponseSuccess containing list of names.
 * @throws RemoteException the remote exception
 */
	public TMCResponse getApiIdByName(String apiName) throws RemoteException;
	

	/**
 * @RemoteMethod
 * 
 * <b>Description:</b>
 * Gets the API ID for the corresponding API name.
 * 
 * @param apiName -- eg. "prTransactionStepsTrendSLADur"
 * @return -- APIID mapped for the corresponding API name.
 * @throws RemoteException
 * @throws SQLException 
 */
public int getApiIdByNameExt(String apiName) throws RemoteException, SQLException ;

}
