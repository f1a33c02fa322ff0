/*
 * Holds the registered monitors by name and runs one on request. It returns that monitor's detail
 * map with an added "Overall Status" entry. If the name is unknown, it returns a one-entry map
 * that reports an error instead.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BacMsamMonitorsContainer {
   private Map _monitorsMap = new HashMap();
   static final String OVERALL_STATUS = "Overall Status";

   public BacMsamMonitorsContainer() {
   }
   
   /**
    * The key is the monitor's name, so registering a second monitor with the same name replaces
    * the first.
    */
   public void registerMonitor(BacMsamMonitor monitor) {
      _monitorsMap.put(monitor.getName(), monitor);
   }

   /**
    * Always returns a map that contains OVERALL_STATUS. Callers such as the manager's string
    * conversion depend on that entry being present.
    */
   public Map callMonitor(String name) {
      Map statusMap = null;
      BacMsamMonitor monitor = getMonitor(name);
      if (monitor == null) {
         statusMap = new HashMap(1);
         statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Monitor " + name + " not found", MsamStatus.ERROR));
      } else {
         statusMap = monitor.callMonitor();
         MsamStatus overallStatus = monitor.calcOverallStatus(statusMap);
         // The entry is added after calcOverallStatus runs, so the monitor never sees it. It is
         // written into the map the monitor returned, and it overwrites any detail that uses the
         // same key.
         statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Overall status = ", overallStatus));
      }
      return statusMap;
   }

   /**
    * The names come from a HashMap key set, so their order is not defined.
    */
   public List getAvailableMonitors() {
      List monitorNames = new ArrayList(_monitorsMap.size());
      for (Iterator iter = _monitorsMap.keySet().iterator(); iter.hasNext();) {
         String name = (String) iter.next();
         monitorNames.add(name);
      }
      return monitorNames;
   }
   
   private BacMsamMonitor getMonitor(String name) {
      return (BacMsamMonitor)_monitorsMap.get(name);
   }
}
