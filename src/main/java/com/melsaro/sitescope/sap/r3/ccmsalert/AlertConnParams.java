/*
 * Immutable set of the six values needed to reach one SAP system that alerts are read from;
 * AlertConnPool keeps one per connection id, and none of the values is checked here.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert;

/**
 * The settings of a connection to an SAP system that alerts are read from.
 */
public class AlertConnParams {

	private final String serverName;
	private final String clientNumber;
	private final String systemNumber;
	private final String userName;
	private final String password;
	/**
	 * May be null or blank; SAPConnector ignores such a value and otherwise puts it, trimmed, in
	 * front of the server name.
	 */
	private final String routerString;

	public AlertConnParams(String serverName, String clientNumber, String systemNumber, String userName,
			String password, String routerString) {
		this.serverName = serverName;
		this.clientNumber = clientNumber;
		this.systemNumber = systemNumber;
		this.userName = userName;
		this.password = password;
		this.routerString = routerString;
	}

	public String getServerName() {
		return serverName;
	}

	public String getClientNumber() {
		return clientNumber;
	}

	public String getSystemNumber() {
		return systemNumber;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getRouterString() {
		return routerString;
	}
}
