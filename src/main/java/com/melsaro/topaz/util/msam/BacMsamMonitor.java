package com.melsaro.topaz.util.msam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Monitors are registered by name through BacMsamMonitorsRegistry. Registering another monitor
 * with the same name replaces the earlier one. The map from callMonitor must accept put, because
 * the container adds an "Overall Status" entry after calcOverallStatus has seen the details. A
 * detail with that name would be overwritten.
 */
public interface BacMsamMonitor extends Serializable {
   /**
    * @return The monitor name
    */
   public String getName();

   /**
    * Return a list of all the monitor's detail names, for example, from a database monitor the details could be 
    * "Bank" and "Orders".
    * These names will be used to generate a matching results Map (when calling the callMonitor method).
    * 
    * @return A list containing all the detail names under this monitor.
    */
   public List getDetailNames();           
   
   /**
    * Calculate the overall status for this monitor according to the given results.
    * For example, if calling the callMonitor method we received
    * <pre>
    * Map table = callMonitor();
    * MsamDescribedStatus status0 = (MsamDescribedStatus)table.get("Orders"); //good
    * MsamDescribedStatus status1 = (MsamDescribedStatus)table.get("Inventory"); //error
    * MsamDescribedStatus status2 = (MsamDescribedStatus)table.get("Bank"); //good
    * </pre>
    * the calcOverallStatus function could then return 
    * <code>MsamStatus.ERROR</code>
    * 
    */
   public MsamStatus calcOverallStatus(Map detailsMap);
   
   /**
    * This function is called by the framework.
    * It should perform the monitoring of the application (using the detail names returned by the getDetailNames
    * function) and put each of the detail names with its detailed status object in a HashMap and return it.
    * For example if we have a monitor with two detail names "Bank" and "Admin", if a bank is down and everything
    * under administration is okay, the returned HashMap should be:
    * <pre>
    *    HashMap table = new HashMap();
    *    table.put("Bank", new MsamDescribedStatus(MsamStatus.ERROR)); 
    *    table.put("Admin", new MsamDescribedStatus(MsamStatus.GOOD)); 
    *    return table
    * </pre>
    * 
    * @return A HashMap with all the detail names (computed by the getDetailNames function) and their matching statuses.
    */
   public Map callMonitor();
}
