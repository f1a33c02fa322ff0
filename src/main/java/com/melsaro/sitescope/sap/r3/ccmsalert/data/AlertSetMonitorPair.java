/*
 * Holds a monitor set name and a monitor name together as a public, mutable pair.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert.data;

public class AlertSetMonitorPair
{
	public String _monitorSetName;
	public String _monitorName;
	
	
	public AlertSetMonitorPair(String pMonitorSetName, String pMonitorName)
	{
		_monitorSetName = pMonitorSetName;
		_monitorName = pMonitorName;
	}

}
