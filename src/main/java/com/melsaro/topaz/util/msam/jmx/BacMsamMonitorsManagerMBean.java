/*
 * Standard MBean interface for BacMsamMonitorsManager, which follows the Name plus MBean naming
 * rule. These methods are the operations JMX exposes.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.topaz.util.msam.BacMsamMonitor;

import java.util.Map;

public interface BacMsamMonitorsManagerMBean {
	
   public void start() throws Exception ;
   public void stop() throws Exception ;
   public void registerMonitor(BacMsamMonitor monitor);
   public String showAvaliableMonitors();
   public String callMonitor(String monitorName);
   public Map callMonitorMap(String monitorName);
   
}
