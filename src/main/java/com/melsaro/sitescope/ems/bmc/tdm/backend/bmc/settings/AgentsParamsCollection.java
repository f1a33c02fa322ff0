/*
 * Process-wide synchronized registry of agent connection settings keyed by agent IP, so storing
 * settings for an IP already present replaces the earlier entry, whatever its monitor.
 */
package com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.settings;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AgentsParamsCollection {
	private static AgentsParamsCollection _instance = null;

	private Map agentsMap = null;

	public static synchronized AgentsParamsCollection getInstance() {
		if (_instance==null)
			_instance = new AgentsParamsCollection();
		return _instance;
	}

	public synchronized void storeAgent(PatrolAgentConnParams params) {
		agentsMap.put(params.getPatrolIp(), params);	
	}

	public synchronized Collection getAllAgentsParams() {
		if (agentsMap!=null) {
			// Returns the Hashtable's live values view rather than a snapshot, so later stores and
			// removals show through it.
			return agentsMap.values();
		}
		return null;
	}

	public synchronized void removeAllMonitorAgents(int monitorId) {
		Set agentsKeySet = agentsMap.keySet();
		if (agentsKeySet!=null) {
			Iterator agentsIt = agentsKeySet.iterator();
			while (agentsIt.hasNext()) {
				String currIp = (String) agentsIt.next();
				PatrolAgentConnParams param = (PatrolAgentConnParams) agentsMap.get(currIp);
				if (param.getMonitorId() == monitorId)
					agentsIt.remove();
			}
		}
	}

	private AgentsParamsCollection() {
		agentsMap = new Hashtable();
	}
}
