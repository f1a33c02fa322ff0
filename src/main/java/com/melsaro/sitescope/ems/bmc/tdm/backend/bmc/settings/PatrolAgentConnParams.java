/*
 * Serializable holder for how to reach one agent: address, port, credentials and protocol. It also
 * carries a monitor id, which AgentsParamsCollection matches to remove all agents of one monitor
 * at once.
 */
package com.melsaro.sitescope.ems.bmc.tdm.backend.bmc.settings;

import com.melsaro.sitescope.ems.bmc.patrol.Constants;

import java.io.Serializable;

public class PatrolAgentConnParams implements Serializable {
	
	private String patrolIp = null;
	private String patrolUsername = null;
	private String patrolPassword = null;
	private int patrolPort = 0;
	/**
	 * The only constructor overwrites this default with its protocol argument, so passing null
	 * gives a null protocol rather than TCP.
	 */
	private String commProtocol = Constants.TCP_PROTOCOL;
	
	private int monitorId;

	public PatrolAgentConnParams(String ip, String userName, String password, int port, String protocol, int monitorId) {
		this.patrolIp = ip;
		this.patrolUsername = userName;
		this.patrolPassword = password;
		this.patrolPort = port;
		this.commProtocol = protocol;
		this.monitorId = monitorId;
	}

	public String getPatrolIp() {
		return patrolIp;
	}

	public void setPatrolIp(String patrolIp) {
		// Changing the IP after the object is stored does not move its entry in
		// AgentsParamsCollection, which stays under the old IP key.
		this.patrolIp = patrolIp;
	}

	public String getPatrolPassword() {
		return patrolPassword;
	}

	public void setPatrolPassword(String patrolPassword) {
		this.patrolPassword = patrolPassword;
	}

	public int getPatrolPort() {
		return patrolPort;
	}

	public void setPatrolPort(int patrolPort) {
		this.patrolPort = patrolPort;
	}

	public String getPatrolUsername() {
		return patrolUsername;
	}

	public void setPatrolUsername(String patrolUsername) {
		this.patrolUsername = patrolUsername;
	}

	/**
	 * @return Returns the commProtocol.
	 */
	public String getCommProtocol() {
		return commProtocol;
	}

	/**
	 * @param commProtocol The commProtocol to set.
	 */
	public void setCommProtocol(String commProtocol) {
		this.commProtocol = commProtocol;
	}

	public int getMonitorId () {
		return monitorId;
	}

	public void setMonitorId (int monitorId) {
		this.monitorId = monitorId;
	}

	
}
