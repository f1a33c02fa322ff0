/*
 * Serializable bean holding descriptive and status data for one host: identity, type mask,
 * location, ping and error times, version, address, protocol and port, patches, build number and
 * remarks. Every field starts with a default (an empty string, -1, 0 or the creation time), and
 * the setters store whatever they receive, including null, without checks.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import java.io.Serializable;
import java.util.Date;

public class TypedHostDetails implements Serializable
{
	/**
	 * A new object reports this value from getPort, because port also starts at -1.
	 */
	public static final int UNKNOWN_PORT = -1;

	/**
	 * -1 marks an ID that has not been set; it is stored as a long, wider than the int IDs of
	 * HostTBO.
	 */
	private long hostId = -1;
	private String hostName = "";
	private int hostTypeMask = 0;
	private String locationName = "";
	/**
	 * Both dates default to the moment of construction, so an unset time is not null and looks
	 * like a real timestamp.
	 */
	private Date lastPingTime = new Date();
	private String hostVersion = "";
	private String hostIP = "";
	private String lastError = "";
	private Date lastErrorTime = new Date();
	private String installedPatches = "";
	private String protocol = "";
	private int port = -1;
	private String remark = "";
	private int timeDiff = 0;
	private int physicalLocationId = 0;
	private String allowedToRunPCBD = "";
	private String buildNumber = "";
	
	public String getBuildNumber()
	{
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber)
	{
		this.buildNumber = buildNumber;
	}

	public long getHostId()
	{
		return hostId;
	}
	public void setHostId( long hostId )
	{
		this.hostId = hostId;
	}
	public String getHostName()
	{
		return hostName;
	}
	public void setHostName( String hostName )
	{
		this.hostName = hostName;
	}
	public int getHostTypeMask()
	{
		return hostTypeMask;
	}
	public void setHostTypeMask( int hostTypeMask )
	{
		this.hostTypeMask = hostTypeMask;
	}
	public String getLocationName()
	{
		return locationName;
	}
	public void setLocationName( String locationName )
	{
		this.locationName = locationName;
	}
	/**
	 * Returns the stored Date itself, so a caller that changes it changes this object.
	 */
	public Date getLastPingTime()
	{
		return lastPingTime;
	}
	/**
	 * Keeps the caller's Date reference without copying; passing null replaces the default
	 * creation time.
	 */
	public void setLastPingTime( Date lastPingTime )
	{
		this.lastPingTime = lastPingTime;
	}
	public String getHostVersion()
	{
		return hostVersion;
	}
	public void setHostVersion( String hostVersion )
	{
		this.hostVersion = hostVersion;
	}
	public String getHostIP()
	{
		return hostIP;
	}
	public void setHostIP( String hostIP )
	{
		this.hostIP = hostIP;
	}
	public String getLastError()
	{
		return lastError;
	}
	public void setLastError( String lastError )
	{
		this.lastError = lastError;
	}
	public Date getLastErrorTime()
	{
		return lastErrorTime;
	}
	/**
	 * The same reference sharing as setLastPingTime applies to the error time.
	 */
	public void setLastErrorTime( Date lastErrorTime )
	{
		this.lastErrorTime = lastErrorTime;
	}
	public String getInstalledPatches()
	{
		return installedPatches;
	}
	public void setInstalledPatches( String installedPatches )
	{
		this.installedPatches = installedPatches;
	}
	public String getProtocol()
	{
		return protocol;
	}
	public void setProtocol( String protocol )
	{
		this.protocol = protocol;
	}
	public int getPort()
	{
		return port;
	}
	public void setPort( int port )
	{
		this.port = port;
	}
	public String getRemark()
	{
		return remark;
	}
	public void setRemark( String remark )
	{
		this.remark = remark;
	}
	public int getTimeDiff()
	{
		return timeDiff;
	}
	public void setTimeDiff( int timeDiff )
	{
		this.timeDiff = timeDiff;
	}
	public int getPhysicalLocationId()
	{
		return physicalLocationId;
	}
	public void setPhysicalLocationId( int physicalLocationId )
	{
		this.physicalLocationId = physicalLocationId;
	}
	public String getAllowedToRunPCBD()
	{
		return allowedToRunPCBD;
	}
	public void setAllowedToRunPCBD( String allowedToRunPCBD )
	{
		this.allowedToRunPCBD = allowedToRunPCBD;
	}
}
