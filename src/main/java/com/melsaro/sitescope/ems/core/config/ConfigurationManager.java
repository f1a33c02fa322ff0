/*
 * Singleton that keeps the last configuration seen for each monitor ID and tells callers whether a
 * newly supplied one differs. Whenever a change is reported, the new configuration is stored, so
 * the next call compares against it.
 */
package com.melsaro.sitescope.ems.core.config;

import java.util.HashMap;

/**
 * Manage all monitors configurations.
 */    
public class ConfigurationManager	
{
	private HashMap<Integer, MonitorConfiguration> m_mMonitorsConfiguration;
	private static ConfigurationManager s_Instance;
    
    /**
     * The second null check inside the class lock stops two threads that both saw null from
     * creating two instances.
     */
    public static ConfigurationManager getInstance()
    {
        if (s_Instance == null)
        {
            synchronized (ConfigurationManager.class)
            {
                if (s_Instance == null)
                {
                    s_Instance = new ConfigurationManager();
                }
            }
        }
    
        return s_Instance;
    }

	/**
	 * The first call for an ID always returns true. Because MonitorConfiguration.equals also asks
	 * FileChangeInspector about the new file, the same file name with a newer file counts as a
	 * change.
	 */
	public synchronized boolean isConfigurationChanged(int iMonitorID, MonitorConfiguration newMonitorConfig)
	{
		MonitorConfiguration monitorConfig = m_mMonitorsConfiguration.get(iMonitorID);
        if (monitorConfig != null && monitorConfig.equals(newMonitorConfig))
        	return false;
		
        m_mMonitorsConfiguration.put(iMonitorID, newMonitorConfig);
		return true;
	}
	
	private ConfigurationManager()
	{
		m_mMonitorsConfiguration = new HashMap<Integer, MonitorConfiguration>();
	}
}
