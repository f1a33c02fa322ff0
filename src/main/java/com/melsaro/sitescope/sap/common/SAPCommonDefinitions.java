/*
 * Defines the property keys for an SAP connection, builds the matching list of monitor properties
 * for the host framework, and offers a connectivity check. Both init methods return the same six
 * properties in the same order (server, client, system number, user, password, router string) and
 * differ only in the key of the system-number property. verifySAPConnection opens and closes a
 * trial connection and reduces any connect failure to false.
 */
package com.melsaro.sitescope.sap.common;

import COM.freshtech.Properties.NumericProperty;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.BrowsableBase;

import com.melsaro.sitescope.sap.r3.common.SAPConnector;

public class SAPCommonDefinitions {

	public static final String SERVER_PROPERTY_NAME 		= "_server";
	public static final String CLIENT_PROPERTY_NAME 		= "_client";
	
	public static final String SYSNUMBER_PROPERTY_NAME 		= "_sysnumber";

	public static final String USERNAME_PROPERTY_NAME 		= "_username";
	public static final String PASSWORD_PROPERTY_NAME 		= "_password";

	public static final String ROUTER_STRING_PROPERTY_NAME 	= "_routerString";
	public static final String CONNECTION_STATUS_PROPERTY_NAME = "connectionStatus";
	public static final String SYSTEM_PROPERTY_NAME 		= "_system";
	
	/**
	 * Browsable monitors get read-only properties positioned from just after
	 * BrowsableBase.COUNTER_PROPERTY_INDEX; otherwise they are editable and positioned from 1.
	 */
	public static StringProperty[] initMonitorProperties(boolean browsable) {
		boolean editable;
		int i;
		
		if (browsable) {
			editable = false;
			// Starting one past COUNTER_PROPERTY_INDEX places all six properties after that index.
			i = BrowsableBase.COUNTER_PROPERTY_INDEX + 1;
		} else {
			editable = true;
			i = 1;
		}
		
		// SAP Server Name Property
		StringProperty pServerName = new StringProperty(SERVER_PROPERTY_NAME);
		pServerName.setDisplayText("Server", "SAP Host Name");
		// Each i++ hands the next property the following position, so for a non-browsable monitor
		// server is 1, client 2, system number 3, user 4, password 5 and router string 6;
		// reordering these calls renumbers the properties.
		pServerName.setParameterOptions(editable, true, i++, false);

		// SAP Client ID
		NumericProperty pClient = new NumericProperty(CLIENT_PROPERTY_NAME, "");
		pClient.setDisplayText("SAP Client", "Your Client ID");
		pClient.setParameterOptions(editable, true, i++, false);
		
		NumericProperty pSystemNumber = new NumericProperty(SYSNUMBER_PROPERTY_NAME, "");
		pSystemNumber.setDisplayText("System Number", "Target SAP Server Instance number");
		pSystemNumber.setParameterOptions(editable, true, i++, false);

		
		// SAP UserName Property
		StringProperty pUserName = new StringProperty(USERNAME_PROPERTY_NAME);
		pUserName.setDisplayText("Authorization User Name", "User name for logging into SAP");
		pUserName.setParameterOptions(editable, true, i++, false);

		// SAP Password Property
		StringProperty pPassword = new StringProperty(PASSWORD_PROPERTY_NAME);
		pPassword.setDisplayText("Authorization Password", "Password for logging into SAP");
		pPassword.setParameterOptions(editable, true, i++, false);
		pPassword.isPassword = true;

		// SAP Router String Property
		StringProperty pRouterString = new StringProperty(ROUTER_STRING_PROPERTY_NAME);
		pRouterString.setDisplayText("SAP Router String", "Optional routing for SAP commands (e.g. /H/203.0.113.9/H/203.0.113.27/H/ )");
		pRouterString.setParameterOptions(editable, true, i++, false);
	
		// The array is typed StringProperty while two entries are NumericProperty, which compiles
		// only because NumericProperty is a StringProperty subtype.
		return new StringProperty[] {pServerName, pClient, pSystemNumber, pUserName, pPassword, pRouterString};
	}
	
	/**
	 * Same as initMonitorProperties except the system-number property uses SYSTEM_PROPERTY_NAME
	 * ("_system") rather than SYSNUMBER_PROPERTY_NAME ("_sysnumber"), so the two lists store that
	 * value under different keys.
	 */
	public static StringProperty[] initGUIMonitorProperties(boolean isBrowsable) {
		boolean editable;
		int i;
		
		if (isBrowsable) {
			editable = false;
			i = BrowsableBase.COUNTER_PROPERTY_INDEX + 1;
		} else {
			editable = true;
			i = 1;
		}
		
		// SAP Server Name Property
		StringProperty pServerName = new StringProperty(SERVER_PROPERTY_NAME);
		pServerName.setDisplayText("Server", "SAP Host Name");
		pServerName.setParameterOptions(editable, true, i++, false);

		// SAP Client ID
		NumericProperty pClient = new NumericProperty(CLIENT_PROPERTY_NAME, "");
		pClient.setDisplayText("SAP Client", "Your Client ID");
		pClient.setParameterOptions(editable, true, i++, false);
		
		NumericProperty pSystemNumber = new NumericProperty(SYSTEM_PROPERTY_NAME, "");
		pSystemNumber.setDisplayText("System Number", "Target SAP Server Instance number");
		pSystemNumber.setParameterOptions(editable, true, i++, false);

		
		// SAP UserName Property
		StringProperty pUserName = new StringProperty(USERNAME_PROPERTY_NAME);
		pUserName.setDisplayText("Authorization User Name", "User name for logging into SAP");
		pUserName.setParameterOptions(editable, true, i++, false);

		// SAP Password Property
		StringProperty pPassword = new StringProperty(PASSWORD_PROPERTY_NAME);
		pPassword.setDisplayText("Authorization Password", "Password for logging into SAP");
		pPassword.setParameterOptions(editable, true, i++, false);
		pPassword.isPassword = true;

		// SAP Router String Property
		StringProperty pRouterString = new StringProperty(ROUTER_STRING_PROPERTY_NAME);
		pRouterString.setDisplayText("SAP Router String", "Optional routing for SAP commands (e.g. /H/203.0.113.9/H/203.0.113.27/H/ )");
		pRouterString.setParameterOptions(editable, true, i++, false);
	
		return new StringProperty[] {pServerName, pClient, pSystemNumber, pUserName, pPassword, pRouterString};
	}
	
	/**
	 * Returns true only when doConnect succeeds; a ConnectionException or LocalizedException from
	 * construction or connect gives false, and no disconnect is attempted in that case.
	 */
	public static final boolean verifySAPConnection(String serverName,
													String client,
													String systemNumber,
													String userName,
													String password,
                                                    String routerString) {
		SAPConnector connector;
		try {
			connector = new SAPConnector(serverName,
											client,
											systemNumber,
											userName,
											password,
                                            routerString);
			connector.doConnect();
		} catch (ConnectionException e) {
			//rfc connection exception - cannot connect to server
			return false;
		} catch (LocalizedException e) {
			return false;
		}
		
		// The result is settled once doConnect returns, so a DisconnectFailedException here still
		// leaves true.
		try {
			connector.doDisconnect();
		} catch (DisconnectFailedException e) {
			//a failed disconnect is ignored
		}
		
		return true;
	}

}
