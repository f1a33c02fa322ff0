package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

/**
 * This interface describes operations of Script repository
 */
public interface ScriptRepositoryTBP extends TopazBizProcess
{

    /**
     * Name prefix of self service scripts
     */
    String SELF_SERVICE_SCRIPTS_PREFIX = "SelfServ";

    /**
     * Stores verification results for the script described by the context; repository failures are
     * reported as ScriptRepositoryException.
     */
    TMCResponse updateScriptStatus(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException;

	/**
	 * This operation allows to upload the scripts to the central server.
	 * Also this operation is used to upload the new script versions.
	 * 
	 * @param scriptCtx
	 *            ScriptContext holding the required parameters for an operation
	 * @return TMCResponseSuccess in case the script was uploaded successfully
	 * @exception ScriptRepositoryException
	 */
	TMCResponse uploadScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException;

	/**
	 * This operation allows the download the scripts from the central server
	 * 
	 * @param scriptCtx
	 *            ScriptContext holding required parameters for operation
	 * @return TMCResponse holding the script context in the payload
	 * @exception ScriptRepositoryException
	 */
	TMCResponse downloadScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException;

	/**
	 * This operation allows the checkout of a script.
	 * 
	 * @param scriptCtx
	 * @return TMCResponse - response holding the script context in the payload
	 * @exception ScriptRepositoryException
	 */
	TMCResponse checkoutScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException;

	/**
	 * This operation allows to get the all scripts of a particular customer.
	 * 
	 * @param customerID
	 * @return TMCResponse holding the uploaded scripts list in the payload
	 * @exception ScriptRepositoryException
	 */
	TMCListResponse getCustomerScripts(int customerID) throws RemoteException, ScriptRepositoryException;
	
	/**
	 * This operation allows to get the list of scripts of a particular customer with specified scriptStatus
	 * @param customerID
	 * @param scriptStatus
	 * @return TMCResponse holding the uploaded scripts list in the payload
	 * @throws RemoteException
	 * @throws ScriptRepositoryException
	 */
	TMCListResponse getCustomerScripts(int customerID,int[] scriptStatus) throws RemoteException, ScriptRepositoryException;
	
	/**
	 * This operation allows to get all versions of the particular script
	 * 
	 * @param customerID
	 * @param scriptName
	 * @return array of ScriptContext with the information about the uploaded file versions
	 * @exception ScriptRepositoryException
	 */
	ScriptContext[] getScriptVersions(int customerID, String scriptName) throws RemoteException, ScriptRepositoryException;

	/**
	 * This operation allows to delete a script
	 * 
	 * @param scriptCtx
	 *            ScriptContext holding the required parameters of operation
	 * @return TMCResponseSuccess if the script was deleted
	 * @exception ScriptRepositoryException
	 */
	TMCResponse deleteScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException;

	/**
	 * Returns the script object
	 * @param customerId
	 * @param scriptName
	 * @param scriptStatus
	 * @return script object
	 * @throws RemoteException
	 * @throws ScriptRepositoryException
	 */
	ScriptContext getScript(int customerId, String scriptName, int [] scriptStatus) throws RemoteException, ScriptRepositoryException;

}
