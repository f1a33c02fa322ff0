/*
 * Holds one Patrol agent details line and, once seperateMessage has run, its fields. The line must
 * hold ip, user name, password and port separated by Constants.AGENT_DETAILS_DELIMITER, so with D
 * as the delimiter, hostDuserDpwD1234 yields port 1234. The getters return null or 0 until
 * seperateMessage has been called.
 */
package com.melsaro.sitescope.ems.bmc.patrol.wrappers;

import COM.freshtech.Utils.TextUtilsBase;

import com.melsaro.sitescope.ems.bmc.patrol.Constants;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Contains ip, user name, password and port to connect to Patrol Agent.
 */
public class AgentConnDetails {
	String agentDetailsLine;
	String ip;
	String userName;
	String password;
	int port;
	
	public AgentConnDetails(String message){
		
		agentDetailsLine = message;
	}
	
	public void seperateMessage() throws UnknownHostException{
		
		//get ip
		int delimiterLength = Constants.AGENT_DETAILS_DELIMITER.length();
		// Each step cuts the consumed field and its delimiter off agentDetailsLine, so a second
		// call would parse the leftover text. A missing delimiter makes indexOf return -1, and
		// substring then throws StringIndexOutOfBoundsException.
		int delimiterIndex = agentDetailsLine.indexOf(
				Constants.AGENT_DETAILS_DELIMITER);
		ip = agentDetailsLine.substring(0, delimiterIndex);
		// A host name is resolved to its numeric address text; a name that cannot be resolved
		// throws UnknownHostException.
		ip = InetAddress.getByName(ip).getHostAddress();
		agentDetailsLine = agentDetailsLine.substring(delimiterIndex + delimiterLength);
		//get user name
		delimiterIndex = agentDetailsLine.indexOf(Constants.AGENT_DETAILS_DELIMITER);
		userName = agentDetailsLine.substring(0, delimiterIndex);
		agentDetailsLine = agentDetailsLine.substring(delimiterIndex + delimiterLength);
		//get password
		delimiterIndex = agentDetailsLine.indexOf(Constants.AGENT_DETAILS_DELIMITER);
		password = agentDetailsLine.substring(0, delimiterIndex);
		password = TextUtilsBase.enlighten(password);
		// Whatever remains after the third delimiter must parse as an integer for the port,
		// otherwise a NumberFormatException is thrown.
		agentDetailsLine = agentDetailsLine.substring(delimiterIndex + delimiterLength);
		//get port
		port = new Integer(agentDetailsLine);
		
	}
	
	public String getIp() {
		return ip;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

}
