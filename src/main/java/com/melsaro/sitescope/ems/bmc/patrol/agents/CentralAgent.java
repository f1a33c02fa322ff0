/*
 * Keeps the socket host of one central agent and the set of RemoteAgent objects that arrived
 * through it. Repositories add each new remote agent here and, when the connection ends, walk the
 * whole set to drop those IPs and use the active subset's size to lower the active-agent count.
 */
package com.melsaro.sitescope.ems.bmc.patrol.agents;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class CentralAgent implements Serializable{
	
	private String scHost;
	
	/*
	 * remote agents are belonging to that central agent
	 */
	private HashSet remoteAgents;
	
	
	public CentralAgent(String scHost){
		remoteAgents = new HashSet();
		this.scHost = scHost;
	}

	/**
	 * @return returns a set of the active remote agents
	 */
	public HashSet getActiveRemoteAgents() {
		// Builds a new set on each call, so its size can be taken as the active count without
		// touching the stored set; the agent objects inside are shared, not copied.
		HashSet activeAgents = new HashSet();
		Iterator it = remoteAgents.iterator();
		while (it.hasNext()) {
			RemoteAgent agent = (RemoteAgent) it.next();
			if (agent.isActive()) {
				activeAgents.add(agent);
			}
		}
		return activeAgents;
	}
	public HashSet getRemoteAgents() {
		return remoteAgents;
	}
	public void setRemoteAgents(HashSet remoteAgents) {
		this.remoteAgents = remoteAgents;
	}
	public String getSocketChannelHost() {
		return scHost;
	}
	public void setSocketChannelHost(String scHost) {
		this.scHost = scHost;
	}
	
	/**
	 * RemoteAgent defines no equals or hashCode, so set membership is by object identity and
	 * removal needs the very instance that was added.
	 */
	public void addRemoteAgent(RemoteAgent agent){
		remoteAgents.add(agent);
	}
	public void removeRemoteAgent(RemoteAgent agent){
		remoteAgents.remove(agent);
	}
	

}
