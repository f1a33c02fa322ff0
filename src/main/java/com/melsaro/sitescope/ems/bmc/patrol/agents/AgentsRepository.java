package com.melsaro.sitescope.ems.bmc.patrol.agents;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.PtiServiceRepository;
import com.melsaro.sitescope.ems.bmc.patrol.statistics.StatisticsCollector;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The duty of this class is to maintain the data of all central agents and remote agents that had sent event and would send events.
 * the data of agents are the ip's that the agents sent in the events targetIp.
 * 
 * The class holds remoteAgentsMap data structure that maps between ip and RemoteAgent object
 * the RemoteAgent class represents one remote agent that sent events and maintains the following data
 * 1. Agent port
 * 2. Agent ip
 * 3. last ping time
 * 4. the isActive flag
 * 
 * it registers new agents when encounter event from new ip, update that an agents was alive when encounter
 * event from agent that we already registered and delete agent that delete central agent.
 * 
 * The registered agents could be used to get the remote agent objects (that maintain agent information) or only the ips.
 * 
 * Some agent repositories type may support more than one central agent (from different socket) with different ips that send events
 * some may support only one.
 */
public abstract class AgentsRepository {
	
	/**
	 * Shared by all repositories of this type; the subclasses declare their own loggers.
	 */
	private static Log logger = LogFactory.getEasyLog(AgentsRepository.class);
	
	/*
	 * map of the agents ip as a key and a RemoteAgent object as a value
	 * 	remote agent is an agent that sends event and its target ip is in the events that sent.
	 *  remote agents are belonging to intermediate central agent
	 */
	protected Map remoteAgentsMap = new HashMap();
	protected short port;
	
	public AgentsRepository(short port){
		this.port = port;
	}
	/**
	 * Looked up on every call through the service registered for this port, so that service must
	 * still exist when this is called.
	 */
	protected StatisticsCollector getStatisticsCollector(){
		return PtiServiceRepository.getInstance().getServiceForPort(this.port).getStatisticsCollector();
	}
	
	public abstract void createCentralAgent(String socketHost);
	public abstract void deleteCentralAgent(String socketHost);
	protected abstract void addRemoteAgentToCentralAgent(String socketHost, RemoteAgent agent);
	
	/**
	 * register new remote agent to its central agent.
	 * if the agent already exists then update status to 'ACTIVE' instead
	 * 
	 * @param ptiSocketHost
	 * @param newAgentIp
	 */
	public synchronized void registerRemoteAgent(String ptiSocketHost, String newAgentIp){
		
		RemoteAgent currAgent = (RemoteAgent)remoteAgentsMap.get(newAgentIp);
		
		// A new IP is counted and attached to its central agent before it goes into the map. If no
		// central agent is present, the attach throws and the IP is not recorded. An IP that is
		// already active is left as is, and its notify time is not refreshed here.
		if (currAgent == null){
			// create agent object and add to agents map
			currAgent = new RemoteAgent(newAgentIp);
			
			getStatisticsCollector().incrementActiveAgents();
			this.addRemoteAgentToCentralAgent(ptiSocketHost, currAgent);
			remoteAgentsMap.put(newAgentIp, currAgent);
			
		}else if(!currAgent.isActive()){
			// agent exists in the map but was marked as inactive so we update it to active status
			this.updateAgentStatusToActive(newAgentIp);
		}
	}
	
	
	public synchronized void updateAgentStatusToActive(String ip){
		// get agent
		RemoteAgent agent = (RemoteAgent)remoteAgentsMap.get(ip);
		
		// if agent exists then update the status to 'ACTIVE'
		if (agent != null){
			// The counter goes up only on an inactive-to-active change, so repeated notifications
			// from a live agent do not inflate it.
			if (!agent.isActive()){
				getStatisticsCollector().incrementActiveAgents();
			}
			agent.setActive(true);
			Date date = new Date();
			// Refreshed on every call. This is the time updateActiveStatus measures the validity
			// window from.
			agent.setLastNotifyTime(date.getTime());
		}		
	}

	
	/**
	 * Return the map of the remote agents ips to their RemoteAgent objects.
	 */
	public synchronized Map getRemoteAgentsMap(){
		// Returns the internal map itself, not a copy, so changes made through it change the
		// repository.
		return remoteAgentsMap;
	}
	
	
	
	/**
	 * Return agents ip of active agents in a vector of strings
	 */
	public synchronized Vector getRemoteAgentsIps(){
		// A new Vector on each call, holding only active agents, in HashMap iteration order, which
		// is not defined.
		Vector agentsVec = new Vector();
		Iterator it = remoteAgentsMap.keySet().iterator();
		while (it.hasNext()) {
			String ip = (String) it.next();
			RemoteAgent remoteAgent = ((RemoteAgent) remoteAgentsMap.get(ip));
			if (remoteAgent.isActive()){
				agentsVec.add(ip);
			}
			
		}
		return agentsVec;
	}

}
