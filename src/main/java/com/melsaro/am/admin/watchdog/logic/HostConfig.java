package com.melsaro.am.admin.watchdog.logic;

import java.util.HashMap;
import java.util.Map;

public class HostConfig
{
    private HashMap properties; 

    /**
     * Builds a HostConfig from a copy of the given properties; the boolean is not used.
     */
    public HostConfig(Map host, boolean dummy) throws Exception
    {
        if (null == host)
        {
            throw new Exception("hostConfigProperties parameter must not be null");
        }
        
        // Throws ClassCastException unless host is a HashMap; the shallow clone keeps later
        // changes to the caller's map from reaching this config, though values stay shared.
        this.properties = (HashMap) ((HashMap) host).clone();
    }

    /**
     * Constructor HostConfig: This constructor build HostConfig object which hold a topaz host properties.
     * 
     * @param host : topaz host properties. This map should contain the keys "host" and "hostname".
     */
    public HostConfig(Map host)
    {
        this.properties = new HashMap();
        String strHostId = WatchdogUtils.getValue(host, "host");

        String hostName = WatchdogUtils.getValue(host, "hostname");

        String groupId = TopazHostGroup.getUniqueGroupId(host);

        // The map was just created empty, so these null checks always pass and the values are
        // stored unconditionally, even when null.
        if (this.properties.get("_hostId") == null)
        {
            this.properties.put("_hostId", strHostId);
        }
        if (this.properties.get("_hostName") == null)
        {
            this.properties.put("_hostName", hostName);
        }
        this.properties.put("_groupId", groupId);
        
        if (this.properties.get("_monitoredHostsTypeMask") == null)
        {
        		this.properties.put("_monitoredHostsTypeMask", "0");
        }
        
    }

    public int getMonitoredHostsTypeMask()
    {
        String typeMask = (String) this.properties.get("_monitoredHostsTypeMask");
        if (null == typeMask)
        {
            // -1 means "never set", which callers can tell apart from an empty value meaning 0; a
            // non-numeric value throws NumberFormatException.
            return -1;
        }
        if (typeMask.equals(""))
        {
            return 0;
        }
        return Integer.parseInt(typeMask);
    }

    public void setMonitoredHostsTypeMask(int topazHostTypeMask)
    {
        this.properties.put("_monitoredHostsTypeMask", Integer.toString(topazHostTypeMask));
    }
    
    public int getMonitorTypeMask(int monitorId)
    {
        // This entry is set when configuring the host for a Monitor.
        String monitorProp = "_monitor_" + Integer.toString(monitorId);
        
        // Get the entry from the properties object.
        String typeMask = (String) this.properties.get(monitorProp);
        if (null == typeMask)
        {
            // -1 means this host has no entry for the monitor; an empty entry is 0.
            return -1;
        }
        
        // Return none if the entry is empty.
        if (typeMask.equals(""))
        {
        		return 0;
        }
        
        // Return the entry value.
        return Integer.parseInt(typeMask);
    }
    
    /**
     * @return group id of a host group to be monitored.
     * @throws WatchdogException
     */
    public String getHostGroupId() throws WatchdogException
    {
        String groupId = (String) this.properties.get("_groupId");
        if (null == groupId)
        {
            throw new WatchdogException("property '_groupId' is not found in HostConfig");
        }
        return groupId;
    }

    public String getHostName() throws WatchdogException
    {
        String hostName = (String) this.properties.get("_hostName");
        if (null == hostName)
        {
            throw new WatchdogException("property 'hostName' is not found in HostConfig");
        }
        return hostName;
    }

    /**
     * @return the host ID of a topaz host to be monitored.
     * @throws WatchdogException
     */
    public String getHostId() throws WatchdogException
    {
        String strHostId = WatchdogUtils.getValue(this.properties, "_hostId");
        return strHostId;
    }

    /**
     * @param typeMask is used to filter which type of hosts will be monitored by monitor, it is a bitField.
     */
    public void setMonitorTypeMask(int monitorId, int typeMask)
    {
        String monitorProp = "_monitor_" + Integer.toString(monitorId);
        this.properties.put(monitorProp, Integer.toString(typeMask));
    }

    public void removeMonitor(int monitorId)
    {
        String hostId = Integer.toString(monitorId);
        String monitorProp = "_monitor_" + hostId;
        this.properties.remove(monitorProp);

    }

    public void resetHostConfig() throws WatchdogException
    {
        // Read id, name and group before clear(); getHostName and getHostGroupId throw if missing,
        // leaving the properties untouched.
        String strHostId = getHostId();
        String hostName = getHostName();
        String groupId = getHostGroupId();
        this.properties.clear();
        this.properties.put("_hostId", strHostId);
        this.properties.put("_hostName", hostName);
        this.properties.put("_groupId", groupId);
        // Monitor entries are dropped and the host-type mask returns to "0", matching a freshly
        // built config.
        this.properties.put("_monitoredHostsTypeMask", "0");
    }
    
    public HashMap getHostConfig()
    {
        // Returns the live map, so caller changes alter this config directly.
        return this.properties;
    }
    
    @Override
    public int hashCode()
    {
        // A config with no "_hostId" (null id) throws NullPointerException here and in equals, so
        // such objects cannot be placed in hash sets or maps.
        return this.properties.get("_hostId").hashCode();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (null == obj)
        {
            return false;
        }
        if (!(obj instanceof HostConfig))
        {
            return false;
        }
        HostConfig hc = (HostConfig) obj;

        // Identity is the host id alone; two configs with different masks or names are still
        // equal.
        return (this.properties.get("_hostId").equals(hc.properties.get("_hostId")));
    }
}
