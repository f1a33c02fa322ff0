package com.melsaro.topaz.util.msam;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class BacMsamMonitorsRegistry {
   /**
    * Register a monitor to be active when the output being asked for it.
    * If no MSAM monitors manager is found a BacMsamRegistryNotFoundException is thrown.
    * 
    * @param monitor The monitor to register.
    * @throws BacMsamRegistryNotFoundException
    */
   public static void registerMonitor(BacMsamMonitor monitor) throws BacMsamRegistryNotFoundException {
      try {
         // Load a reference to the MBeanServer instance.
         MBeanServer mbeanServer = MBeanServerFactory.findMBeanServer(null).get(0);
         // The signature must name BacMsamMonitor so it matches the manager's registerMonitor
         // operation.
         mbeanServer.invoke(new ObjectName("Topaz:service=MSAM monitors manager"), "registerMonitor", new Object[] { monitor }, new String[] {BacMsamMonitor.class.getName()});
      } catch (Exception e) {
         throw new BacMsamRegistryNotFoundException("MSAM monitors manager was not found", e);
      }
   }
}
