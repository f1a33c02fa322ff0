/*
 * Reads the graph server URL from the settings API, preferring a value set for this server and
 * falling back to a global default.
 */
package com.melsaro.topaz.admincenter.core.utils;

import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class DeploymentUtil
{
	public static String getGraphServer() throws TMCFailureException, RemoteException, NamingException, CreateException, IllegalAccessException, ClassNotFoundException, InstantiationException
	{
		SettingsApi settingsApi = SettingsApi.create();
		String serverSpecificURL = settingsApi.getVariableForThisServer("platform", "virtual.centers.server.url", "");
		// A null or empty per-server value counts as unset, so the global
		// "default.centers.server.url" is read instead, with "./" passed as its fallback.
		if ((null==serverSpecificURL) || (serverSpecificURL.length()==0)) 
		{
    	    serverSpecificURL = settingsApi.getGlobalVariable("platform", "default.centers.server.url", "./");
		} 
		return serverSpecificURL;
	}
}
