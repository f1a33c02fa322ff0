/*
 * Plain pair of a host name and a system name, set by the constructor.
 */
package com.melsaro.sitescope.sap.r3.txbd.data;

public class HostSystemName {
	public String m_hostName;
	public String m_systemName;

	public HostSystemName(String hName, String sName) {
		m_hostName = hName;
		m_systemName = sName;
	}
}
