/*
 * Mutable holder for a host's identity and connection fields, all strings that start empty, plus a
 * map of extra string properties keyed by names such as those in HostProperties. getProtocolId
 * falls back to "http" when no protocol was set, while the other getters return exactly what was
 * stored.
 */
package com.melsaro.topaz.admincenter.adapters.hosts;

import java.util.HashMap;

public class Host
{
	
	private String _hostId = "";
	private String _hostName = "";
	private String _hostTypeId = "";
	private String _hostIP = "";
	private String _physicalLocation = "";
	private String _protocolId = "";
	private String _portNumber = "";
	private String _locationId = "";
	
	/**
	 * Keys and values come only through setHostProperty, so every value is a String and the cast
	 * on read holds.
	 */
	private HashMap _hostProperties = new HashMap();
	
	
	public String getHostProperty(String propName, String defaultValue)
	{
		// Uses containsKey rather than a null test, so a key stored with a null value returns null
		// instead of the default.
		return _hostProperties.containsKey(propName)?(String)_hostProperties.get(propName):defaultValue; 
	}
	
	public void setHostProperty(String propName,String propValue)
	{
		_hostProperties.put(propName,propValue);	
	}
	
	public static interface HostProperties
	{
		public static final String HOST_URI = "HOST_URI";
		public static final String USER_NAME = "USER_NAME";
		public static final String USER_PASSWORD = "USER_PASSWORD";
		
	}
	
	public Host()
	{
		
	}

	public String getHostId()
	{
		return _hostId;
	}

	public void setHostId(String hostId)
	{
		_hostId = hostId;
	}

	public String getHostName()
	{
		return _hostName;
	}
	public void setHostName(String hostName)
	{
		_hostName = hostName;
	}

	public String getHostTypeId()
	{
		return _hostTypeId;
	}
	public void setHostTypeId(String hostTypeId)
	{
		_hostTypeId = hostTypeId;
	}

	public String getHostIP()
	{
		return _hostIP;
	}
	public void setHostIP(String hostIP)
	{
		_hostIP = hostIP;
	}

	public String getPhysicalLocation()
	{
		return _physicalLocation;
	}
	public void setPhysicalLocation(String physicalLocation)
	{
		_physicalLocation = physicalLocation;
	}

	public String getProtocolId()
	{
		// Both null and "" give "http"; for example, after setProtocolId("") this returns "http",
		// and after setProtocolId("https") it returns "https".
		if (_protocolId == null || _protocolId.length() == 0)
			return "http";
		return _protocolId;
		
	}
	public void setProtocolId(String protocolId)
	{
		_protocolId = protocolId;
	}

	public String getPortNumber()
	{
		return _portNumber;
	}
	public void setPortNumber(String portNumber)
	{
		_portNumber = portNumber;
	}

	public String getLocationId()
	{
		return _locationId;
	}
	public void setLocationId(String locationId)
	{
		_locationId = locationId;
	}
	

}
