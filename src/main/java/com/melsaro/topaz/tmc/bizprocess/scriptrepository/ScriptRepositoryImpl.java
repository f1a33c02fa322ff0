/*
 * Exposes script repository operations as a stateless business process. Each method hands its
 * arguments to the ScriptRepositoryManager singleton and wraps what comes back in a TMC response,
 * or returns it directly. Only uploadScript changes the context before delegating: it sets the
 * status and the last-updated date, and for .obs files it picks a different status and turns the
 * state update off. Only updateScriptStatus converts failures, rethrowing every other exception as
 * ScriptRepositoryException. The logger is built from a Class looked up by name once and cached in
 * a static field.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import com.melsaro.topaz.scriptrepository.ScriptRepositoryManager;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class ScriptRepositoryImpl extends TopazStatelessBizProcessDecorator implements ScriptRepositoryTBP
{
    /**
	 * class's logger
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(scriptRepositoryImplClass == null ? (scriptRepositoryImplClass=loadClass("com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryImpl")) : scriptRepositoryImplClass);
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#updateScriptStatus(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public TMCResponse updateScriptStatus(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException
	{
		// ScriptRepositoryException and its subclasses, such as SourceControlException, pass
		// through with their own type. Any other exception becomes a new ScriptRepositoryException
		// that carries only the cause's message text, so a RemoteException from the manager
		// reaches callers as a ScriptRepositoryException.
		try
		{
			ScriptRepositoryManager.getInstance().updateScriptVerificationResults(scriptCtx, true);
			TMCResponse response = new TMCResponseSuccess(scriptCtx);
			return response;
		} catch (Exception e)
		{
			if (e instanceof ScriptRepositoryException)
			{
				throw (ScriptRepositoryException) e;
			} else
			{
				throw new ScriptRepositoryException("Error occurred while updating the script status: " + e.getMessage());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#uploadScript(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public TMCResponse uploadScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException
	{
		// updateState starts true and becomes false only when the file name ends in .obs in any
		// letter case; for example "Login.OBS" lowercases to "login.obs" and matches. A null file
		// name throws NullPointerException at that check, before anything reaches the manager.
		boolean updateState = true;
		//always default to status WAIT_FOR_VERIFICATION for the upload action
		scriptCtx.setStatus(ScriptContext.ScriptStatus.WAIT_FOR_VERIFICATION);
		
        // .obs files are stored with status SCRIPT_VERIFICATION_PASSED_PRIVATE_POP and without a state update
        if (scriptCtx.getFileName().toLowerCase().endsWith(".obs")) {
            // This overrides the default status of WAIT_FOR_VERIFICATION that was set just above, so the .obs check
            // must stay after that assignment.
            scriptCtx.setStatus(ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED_PRIVATE_POP);
            updateState = false;
        }

		//set the upload date for the script
		scriptCtx.setLastUpdated(new Date());
		
		// By this point the context already holds the chosen status and the new date, so the
		// manager stores them along with the script.
		ScriptRepositoryManager.getInstance().uploadScript(scriptCtx, updateState);

		// The payload is the same context object the method changed, so the caller sees the status
		// and date that were set here.
		TMCResponse response = new TMCResponseSuccess(scriptCtx);
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#downloadScript(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public TMCResponse downloadScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException
	{
		ScriptRepositoryManager.getInstance().downloadScript(scriptCtx);
		TMCResponse response = new TMCResponseSuccess(scriptCtx);
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#checkoutScript(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public TMCResponse checkoutScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException
	{
		ScriptRepositoryManager.getInstance().checkOutScript(scriptCtx);
		TMCResponse response = new TMCResponseSuccess(scriptCtx);
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#getCustomerScripts(int)
	 */
	public TMCListResponse getCustomerScripts(int customerID) throws RemoteException, ScriptRepositoryException
	{
		ArrayList scripts = ScriptRepositoryManager.getInstance().getCustomerScripts(customerID);
		// The manager's list goes into the response as is, with no filtering or sorting here.
		TMCListResponse response = new TMCListResponse(scripts);
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#getCustomerScripts(int, int[])
	 */
	public TMCListResponse getCustomerScripts(int customerID, int[] scriptStatus) throws RemoteException, ScriptRepositoryException
	{
		ArrayList scripts = ScriptRepositoryManager.getInstance().getCustomerScripts(customerID, scriptStatus);
		TMCListResponse response = new TMCListResponse(scripts);
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#deleteScript(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public TMCResponse deleteScript(ScriptContext scriptCtx) throws RemoteException, ScriptRepositoryException
	{
		ScriptRepositoryManager.getInstance().deleteScript(scriptCtx);
		// Unlike the other operations, delete returns a success response with no payload.
		TMCResponse response = new TMCResponseSuccess();
		return response;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#getScriptVersions(int, java.lang.String)
	 */
	public ScriptContext[] getScriptVersions(int customerID, String scriptName) throws RemoteException, ScriptRepositoryException
	{
		// The array comes straight from the manager, with no response wrapper around it.
		ScriptContext[] scripts = ScriptRepositoryManager.getInstance().getScriptVersions(customerID, scriptName);
		return scripts;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP#getScript(int, java.lang.String, int[])
	 */
	public ScriptContext getScript(int customerId, String scriptName, int [] scriptStatus) throws RemoteException, ScriptRepositoryException
	{
		return ScriptRepositoryManager.getInstance().getScript(customerId, scriptName, scriptStatus);
	}

	/**
	 * Starts null and is filled by the logger initializer when the first instance is created;
	 * later instances reuse the cached Class.
	 */
	static Class scriptRepositoryImplClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can run
	 * inside a field initializer that cannot throw checked exceptions.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
