/*
 * Exposes the monitor container through JMX. Monitors are added with registerMonitor. A client can
 * then list their names as a comma-separated string, or run one and get its results either as a
 * map or as a single formatted line. Runtime exceptions thrown by a monitor are logged and turned
 * into an error result rather than passed on.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BacMsamMonitorsManager implements BacMsamMonitorsManagerMBean {
   private static final Log _category = LogFactory.getInstance().getLog(BacMsamMonitorsManager.class);    
   private BacMsamMonitorsContainer _container;	  
   
   /**
    * The container is created only here, so start must run before registerMonitor or any call
    * method. Until then _container is null.
    */
   public void start() throws Exception {
	   _category.info("BacMsamMonitorsManager.start() called");
      _container = new BacMsamMonitorsContainer();
   }

   public void stop() throws Exception {
	  _category.info("BacMsamMonitorsManager.stop() called");
   }

   public void registerMonitor(BacMsamMonitor monitor) {
      _category.info("Registering monitor " + monitor.getName());
      _container.registerMonitor(monitor);
   }

   public String showAvaliableMonitors() {
      _category.debug("BacMsamMonitorsManager.showAvaliableMonitor() was called");
      List monitors = _container.getAvailableMonitors();
      String sMonitors = convertMonitorsToString(monitors);
      return sMonitors;
   }

   /**
    * If a monitor throws a RuntimeException, the caller gets a fixed message string in place of
    * the results.
    */
   public String callMonitor(String monitorName) {
      _category.debug("BacMsamMonitorsManager: Monitor " + monitorName +" was called");
      try
      {
         Map monitorResults = _container.callMonitor(monitorName);
         String sMonitors = convertMonitorResultsToString(monitorResults);
         return sMonitors;
      } catch (RuntimeException e) {
         String errMsg =  "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";  
         _category.error(errMsg, e);
         return errMsg;
      }
   }

   /**
    * On a RuntimeException this builds the same shape the container returns for a missing monitor:
    * one OVERALL_STATUS entry set to ERROR.
    */
   public Map callMonitorMap(String monitorName) {
      Map monitorResults = null;
      _category.debug("BacMsamMonitorsManager: Monitor " + monitorName + " was called");
      try
      {
         monitorResults = _container.callMonitor(monitorName);
         return monitorResults;
      } catch (RuntimeException e) {
         String errMsg =  "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
         _category.error(errMsg, e);
         monitorResults = new HashMap(1);
         monitorResults.put(BacMsamMonitorsContainer.OVERALL_STATUS, new MsamDescribedStatus("Failed to run the " + monitorName + " monitor", MsamStatus.ERROR));
         return monitorResults;
      }   
   } 
   
   private String convertMonitorsToString(List monitors) {
      StringBuffer sb = new StringBuffer(200);
      for (Iterator iter = monitors.iterator(); iter.hasNext();) {
         String monitorName = (String) iter.next();
         if (sb.length() > 0)
            sb.append(",");
         sb.append(monitorName);
      }
      return sb.toString();
   }

   private String convertMonitorResultsToString(Map monitorResults) {
      StringBuffer sb = new StringBuffer(200);
      // The overall entry is taken out of the results map in place, so the loop below lists only
      // the detail entries.
      MsamDescribedStatus overallStatus = (MsamDescribedStatus)monitorResults.remove(BacMsamMonitorsContainer.OVERALL_STATUS);
      sb.append(BacMsamMonitorsContainer.OVERALL_STATUS).append('=').append(overallStatus.getStatus().toString());
      // Two iterators over the same map walk keys and values side by side, so each key pairs with
      // its value.
      for(Iterator keysIter = monitorResults.keySet().iterator(), valuesIter = monitorResults.values().iterator(); keysIter.hasNext();) {
         String key = (String)keysIter.next();
         MsamDescribedStatus value = (MsamDescribedStatus)valuesIter.next();
         // The overall status has already been appended, so this is always true. For example, the
         // output could be "Overall Status=error; Bank=(Bank down, error); Admin=(good)".
         if (sb.length() > 0)
            sb.append("; ");
         sb.append(key).append("=(");
         if (value.getDescription() != null)
            sb.append(value.getDescription()).append(", ");
         sb.append(value.getStatus().toString()).append(')');         
      }
      return sb.toString();
   }
}
