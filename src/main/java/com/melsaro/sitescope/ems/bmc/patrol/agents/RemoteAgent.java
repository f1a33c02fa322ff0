package com.melsaro.sitescope.ems.bmc.patrol.agents;

import com.melsaro.sitescope.ems.bmc.patrol.Constants;

import java.util.Date;

/**
 * No equals or hashCode override, so two instances with the same IP are different set members.
 */
public class RemoteAgent {

	private String agentIp;

	private int agentPort;



	private boolean isActive;
	private long lastNotifyTime;

	public RemoteAgent(String ip) {
		// Default port, used unless setAgentPort changes it.
		this.agentPort = 3181;
		this.setAgentIp(ip);
		// A new agent starts active, with the current time as its last notify. It therefore stays
		// active for at least VALID_LAST_NOTIFY_MINUTES.
		this.setActive(true);
		this.setLastNotifyTime(new Date().getTime());
	}

	/**
	 * @return the agentIp
	 */
	public String getAgentIp() {
		return agentIp;
	}

	/**
	 * @param agentIp
	 *            the agentIp to set
	 */
	public void setAgentIp(String agentIp) {
		this.agentIp = agentIp;
	}

	/**
	 * @return the isActive
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the lastNotifyTime
	 */
	public long getLastNotifyTime() {
		return lastNotifyTime;
	}

	/**
	 * @param lastPingDate
	 *            the lastNotifyTime to set
	 */
	public void setLastNotifyTime(long lastPingDate) {
		this.lastNotifyTime = lastPingDate;
	}

	/**
	 * @return the agentPort
	 */
	public int getAgentPort() {
		return agentPort;
	}

	/**
	 * @param agentPort
	 *            the agentPort to set
	 */
	public void setAgentPort(int agentPort) {
		this.agentPort = agentPort;
	}

	/**
	 * check if agent is alive. if not then update agent status to be not
	 * 'active' (isActive = false)
	 * @return if agent status is changed from Active to inActive
	 */
	public boolean updateActiveStatus() {

		long nowTime = new Date().getTime();
		
		boolean isChangedToInActive = false;
		
		// Inactive once the last notify is older than VALID_LAST_NOTIFY_MINUTES minutes; for
		// example, 10 gives 600000 ms. At exactly the boundary the agent is still active. This
		// never sets the agent back to active.
		if ((this.lastNotifyTime + 60000
				* Constants.VALID_LAST_NOTIFY_MINUTES) < nowTime) {
			this.isActive = false;
			isChangedToInActive = true;
		}
		return isChangedToInActive;
	}

}
