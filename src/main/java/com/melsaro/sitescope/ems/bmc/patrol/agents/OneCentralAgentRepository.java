package com.melsaro.sitescope.ems.bmc.patrol.agents;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.Constants;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a repository type that supports only a maximum of one central agent.
 */
public class OneCentralAgentRepository extends AgentsRepository{
	/*
	 * the single central agent of this repository
	 */
	private CentralAgent centralAgent;
	private static Log logger = LogFactory.getEasyLog(OneCentralAgentRepository.class);
	/**
	 * One timer per repository. A java.util.Timer made this way uses a non-daemon thread, which
	 * runs until stopScheduledUpdateTask cancels it.
	 */
	private Timer timer;

	public OneCentralAgentRepository(short port) {
		super(port);
		activateScheduledUpdateTask();
	}
	

	/**
	 * registers the socket channel of the new central agent
	 * 
	 * @param socketHost the socket channel
	 */
	@Override
	public void createCentralAgent(String socketHost){
		logger.info("Registering socket of central agent " + socketHost);
		// create the central agent or update its socket host
		if (centralAgent == null){
			// A later connection reuses the existing object: only the host changes, and its remote
			// agents are kept.
			centralAgent = new CentralAgent(socketHost);
		}else{
			centralAgent.setSocketChannelHost(socketHost);
		}
		
	}
	
	
	/**
	 * Return the central agent.
	 * in this repository type there is only one central agent supported.
	 */
	public CentralAgent getCentralAgent(){
		return centralAgent;
	}
	
	
	/**
	 * delete central agent and it's remote agents
	 * 
	 * @param socketHost ignore this parameter.
	 */
	@Override
	public void deleteCentralAgent(String socketHost){
		// socketHost is ignored, so the end of any connection clears the single central agent and
		// all of its remote agents.
		if (centralAgent != null){
			
			getStatisticsCollector().decreaseActiveAgents(centralAgent.getActiveRemoteAgents().size());
			Iterator it = centralAgent.getRemoteAgents().iterator();
			while (it.hasNext()) {
				String ip = ((RemoteAgent)it.next()).getAgentIp();
				remoteAgentsMap.remove(ip);
				
			}
			// Until createCentralAgent runs again, addRemoteAgentToCentralAgent throws a
			// NullPointerException.
			centralAgent = null;
		}	
		

	}
	
	@Override
	protected void addRemoteAgentToCentralAgent(String scoketHost, RemoteAgent remote){
		// Unlike the N-central variant, this does not change the active-agent count.
		centralAgent.addRemoteAgent(remote);
	}
	
	public void activateScheduledUpdateTask(){
		timer = new Timer();
		// The first check runs after 120000 ms (2 minutes), then every
		// CHECK_AGENTS_STATUS_INTERVAL minutes. For example, 5 gives 300000 ms. The product is
		// computed in int.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				updateRemoteAgentsStatus();
			}
		},120000L,Constants.CHECK_AGENTS_STATUS_INTERVAL * 1000 * 60);
	}
	
	public void stopScheduledUpdateTask(){
		// A cancelled Timer cannot be rescheduled; activateScheduledUpdateTask creates a new one.
		timer.cancel();
	}
	
	public void  updateRemoteAgentsStatus() {
		if (logger.isDebugEnabled()){
			logger.debug("Iterating over remote agents to update active status.");
		}
		
		Iterator it = remoteAgentsMap.keySet().iterator();
		while (it.hasNext()) {
			String ip = (String) it.next();
			RemoteAgent remote = (RemoteAgent)remoteAgentsMap.get(ip);
			
			// Only active agents are checked, so each agent decrements the counter once per
			// active-to-inactive change. updateAgentStatusToActive increments it again when the
			// agent reactivates.
			if (remote.isActive()){
				boolean isChangedToInActive = remote.updateActiveStatus();
				if (isChangedToInActive){
					if (logger.isDebugEnabled()){
						logger.debug("RemoteAgent "+ remote.getAgentIp() + " has changed to inActive");
					}	
					getStatisticsCollector().decreaseActiveAgents();
				}
			}
			
		}
	}

}
