package com.melsaro.sitescope.ems.bmc.patrol.agents;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a repository type that supports more than one central agent.
 */
public class NCentralAgentsRepository extends AgentsRepository{
	/*
	 * map of the socket channel host as a key and a CentralAgent object as a value of all the agent service
	 */
	private Map centralAgentsMap = new HashMap();
	private static Log logger = LogFactory.getEasyLog(NCentralAgentsRepository.class);
	

	public NCentralAgentsRepository(short port) {
		super(port);
	}
	

	/**
	 * registers the socket channel of the new central agent
	 * 	add the target ip of the central agent to the remoteAgents list
	 * 
	 * @param socketHostAddress the socket channel
	 */
	@Override
	public void createCentralAgent(String socketHostAddress){
		// create agent object and add to central agents map 
		CentralAgent agent = new CentralAgent(socketHostAddress);
		centralAgentsMap.put(socketHostAddress, agent);
		
		// add the central agent as a remote agent of itself and add to ips map
		RemoteAgent remoteAgent = new RemoteAgent(socketHostAddress);
		remoteAgent.setActive(true);
		addRemoteAgentToCentralAgent(socketHostAddress, remoteAgent);
		remoteAgentsMap.put(socketHostAddress, remoteAgent);	
		getStatisticsCollector().incrementActiveAgents();
		
	}
	/**
	 * Return the central agent that is situated at given channel
	 * or null if there is no such one
	 */
	public CentralAgent getCentralAgent(String socketHost){
		return (CentralAgent)centralAgentsMap.get(socketHost);
	}
	
	/**
	 * delete central agent and it's remote agents
	 */
	@Override
	public void deleteCentralAgent(String socketHost){
		CentralAgent centralAgent = (CentralAgent)centralAgentsMap.get(socketHost);
		if (centralAgent != null){
			getStatisticsCollector().decreaseActiveAgents(centralAgent.getActiveRemoteAgents().size());
			Iterator it = centralAgent.getRemoteAgents().iterator();
			while (it.hasNext()) {
				String ip = ((RemoteAgent)it.next()).getAgentIp();
				remoteAgentsMap.remove(ip);
				
			}
		}	
		
		centralAgentsMap.remove(socketHost);
	}
	
	@Override
	protected void addRemoteAgentToCentralAgent(String socketHost, RemoteAgent remote){
		CentralAgent central = (CentralAgent) centralAgentsMap.get(socketHost);
		central.addRemoteAgent(remote);
	}

}
