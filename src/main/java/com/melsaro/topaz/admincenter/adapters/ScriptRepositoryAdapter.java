/*
 * Static entry points for a script repository reached through a business-process object. Each
 * operation obtains a fresh ScriptRepositoryTBP from ScriptRepositoryFactory, makes one call on
 * it, logs the outcome at debug level, and hands the object to AdaptersUtil.removeEJBObject in a
 * finally block, so release happens whether the call returns or throws. The methods share no state
 * apart from the logger. getScript builds on getScripts and filters the list itself, while
 * findScript asks the repository directly and turns any exception into a TACApiException.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryFactory;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class ScriptRepositoryAdapter 
{
	
    private static Category _category = Log4jCategoryFactory.getInstance(WebTraceAdapter.class); 
    
    /**
     * Every method below calls this once per operation and releases the result in its own finally
     * block, so a caller that uses it directly takes on that release.
     */
    public static ScriptRepositoryTBP getScriptRepositoryObject()
		throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
		{
			return ScriptRepositoryFactory.create();
		}
	
	/**
	 * Update the script status.
	 * @param ctx - The script context.
	 * @throws ScriptRepositoryException
	 */
	public static void updateScriptStatus(ScriptContext ctx) throws  ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Starts as null so the finally block still runs when creating the repository object
		// throws; in that case the null reference is what gets passed to removeEJBObject.
		ScriptRepositoryTBP oRepository = null;
		
		try
		{
			oRepository = getScriptRepositoryObject();
			oRepository.updateScriptStatus(ctx);
            // Reached only after the repository call returns normally, and the guard keeps the
            // message from being built when debug is off.
            if(_category.isDebugEnabled())
    		{
    			String msg = new StringBuffer().append("The status of script name=").append(ctx.getScriptName())
    							.append(" customer id=").append(ctx.getCustomerID())
    							.append(" updated to status id=").append(ctx.getStatus())
    							.toString();
    			
    			_category.debug(msg);
    		}	
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oRepository, _category);
		}	
	}
	
	/**
	 * upload Script.
	 * @param ctx - The script context.
	 * @throws ScriptRepositoryException
	 */
	public static void uploadScript(ScriptContext ctx) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		ScriptRepositoryTBP  oRepository = null;
		
		try
		{
			oRepository = getScriptRepositoryObject();
			oRepository.uploadScript(ctx);
            if(_category.isDebugEnabled())
    		{
    			String msg = new StringBuffer().append("The script name=").append(ctx.getScriptName())
    							.append(" customer id=").append(ctx.getCustomerID())
    							.append(" uploaded with status id=").append(ctx.getStatus())
    							.toString();
    			
    			_category.debug(msg);
    		}	
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oRepository, _category);
		}	
	}
	
	/**
	 * download a Script.
	 * @param ctx - The script context.
	 * @throws ScriptRepositoryException
	 */
	public static ScriptContext downloadScript(ScriptContext ctx) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		ScriptRepositoryTBP  oRepository = null;		
		try 
		{
			oRepository = getScriptRepositoryObject();
			TMCResponse res = oRepository.downloadScript(ctx);
            if(_category.isDebugEnabled())
    		{
    			String msg = new StringBuffer().append("The script name=").append(ctx.getScriptName())
    							.append(" customer id=").append(ctx.getCustomerID())
    							.append(" dounloaded from the repository.")
    							.toString();
    			
    			_category.debug(msg);
    		}			
			// The returned context is the one carried in the response's return value, cast to
			// ScriptContext; the finally block still releases the repository before the method
			// exits.
			return (ScriptContext)res.getRetVal();
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oRepository, _category);
		}	
	}
	
	/**
	 * delete a Script.
	 * @param ctx - The script context.
	 * @throws ScriptRepositoryException
	 */
	public static void deleteScript(ScriptContext ctx) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		ScriptRepositoryTBP oRepository = null;
		try
		{
			oRepository = getScriptRepositoryObject();
			oRepository.deleteScript(ctx);
	        if(_category.isDebugEnabled())
    		{
    			String msg = new StringBuffer().append("The script name=").append(ctx.getScriptName())
    							.append(" customer id=").append(ctx.getCustomerID())
    							.append(" deleted from the repository.")
    							.toString();
    			
    			_category.debug(msg);
    		}	
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oRepository, _category);
		}	
	}
	
	/**
	 * Get all the scripts for the given customer.
	 * @param customerId The customer id.
	 * @return Array of script contexts.
	 * @throws ScriptRepositoryException
	 */
	public static ScriptContext[] getScripts(int customerId) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Delegates with a zero-length status array; how an empty filter is read is left to
		// getCustomerScripts.
		int arr[] = {};
		
		return getScripts(customerId, arr);
		
	}
	
	/**
	 * Get all the scripts for the given customer.
	 * @param customerId The customer id.
	 * @param scriptStatus All the statuses of the scripts requested.
	 * @return Array of script contexts.
	 * @throws ScriptRepositoryException
	 */
	public static ScriptContext[] getScripts(int customerId, int[] scriptStatus) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		ScriptRepositoryTBP oRepository = null;
		
		try
		{
			oRepository = getScriptRepositoryObject();
			TMCListResponse res = oRepository.getCustomerScripts(customerId, scriptStatus);
			
			// Passing a zero-length ScriptContext array makes toArray allocate a new array of the
			// list's size with that element type, so the cast holds; an element of another type
			// would raise ArrayStoreException instead.
			return (ScriptContext [])res.getList().toArray(new ScriptContext[0]);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oRepository, _category);
		}	
	}
	
	/**
	 * Finds the customer's script with status 5 or 4 by name, ignoring case.
	 * @throws ScriptRepositoryException if no such script exists
	 */
	public static ScriptContext getScript(int customerID, String scriptName) throws ScriptRepositoryException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Only scripts with status 5 or 4 are fetched; name matching then happens here, not in the
		// repository.
		ScriptContext[] scripts = getScripts(customerID, new int[]{5, 4});
		ScriptContext theScript = null;	
		
		for(int i = 0 ; i < scripts.length; i++)
		{
			// The first match in list order wins, so names differing only in case, such as "Login"
			// and "LOGIN", both match and the earlier one is returned; a null scriptName never
			// matches.
			if(scripts[i].getScriptName().equalsIgnoreCase(scriptName))
			{
				theScript = scripts[i];
				break;
			}
		}
		
		// Covers both an empty result list and a list with no matching name.
		if(theScript == null)
			throw new ScriptRepositoryException("Script not found in repository");
		
		return theScript;
	}
    
    public static ScriptContext findScript(int customerID, String scriptName) throws TACApiException
    {
        ScriptRepositoryTBP oRepository = null;
        try
        {
            oRepository = getScriptRepositoryObject();
            // Unlike getScript, this goes straight to the repository's own lookup by customer and
            // name rather than through getScripts.
            return oRepository.getScript(customerID, scriptName,null);
        }
		catch (Exception e)
		{
			// Any exception, including ScriptRepositoryException and runtime failures, is wrapped
			// with its cause kept, and the finally block still releases the repository object.
			throw new TACApiException("Error in findScript", e);
		}		
        finally
        {
            AdaptersUtil.removeEJBObject(oRepository,_category);
        }           
    }
}
