/*
 * Maps each RUM engine to the list of application ids permitted on it, filled from TASAdapter. One
 * constructor asks TASAdapter for all authorized engines, one takes a single given engine id, and
 * one wraps an array and a map built elsewhere.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.topaz.site.proxies.TASAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RUMPermittedApplicationHelper {

	private int[] engineIds;
	private HashMap applicationsIdsMap;
	
	private static Log log = LogFactory.getEasyLog(RUMPermittedApplicationHelper.class);
	
	public RUMPermittedApplicationHelper(int userId, int customerId) {		
		try {
			engineIds = TASAdapter.getRUMEngineIntArray(userId,customerId);					
		} catch (AuthorizationException ex) {
			log.error("Error getting authorized RUM engines from TAS", ex);
			// If the engine list cannot be read, both fields stay null and no applications are
			// loaded.
			engineIds = null;
			applicationsIdsMap = null;
			return;									
		}

		applicationsIdsMap = new HashMap();
		for (int i = 0; i < engineIds.length; i++) {
			insertApplicationToMap(engineIds[i], userId, customerId);
		}
	}


	public RUMPermittedApplicationHelper(int engineId, int userId, int customerId) {
		engineIds = new int[] {engineId};
		applicationsIdsMap = new HashMap();
		insertApplicationToMap(engineId, userId, customerId);
	}


	public RUMPermittedApplicationHelper(int[] engineIds, HashMap applicationsIdsMap) {
		this.engineIds = engineIds;
		this.applicationsIdsMap = applicationsIdsMap;
	}


	private void insertApplicationToMap(int engineId, int userId, int customerId){
		ArrayList engineApplications = null;
		try {
			engineApplications = TASAdapter.getRUMApplicationIntArray(userId,customerId,engineId);
		} catch (Exception e) {
			log.error("failed getting applications from TAS in insertApplicationToMap");
		}
		applicationsIdsMap.put(new Integer(engineId),engineApplications);
	}
	
	
	public ArrayList getPermittedApplicationIds(int engineId){
		return (ArrayList)applicationsIdsMap.get(new Integer(engineId));
	}
	
	public int[] getPermittedEngineIds(){
		return engineIds;
	}

}
