/*
 * Obtains access to the LRDT service for one customer. It builds a service descriptor from the
 * service name and the customer ID, then asks the platform locator for a matching access object. A
 * configuration error is logged and yields null, not an exception.
 */
package com.melsaro.topaz.watchdog.client;

import com.melsaro.am.platform.controller.LocatorJMXFacade;
import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceConfigurationException;
import com.melsaro.am.platform.controller.ServiceDescriptor;
import com.melsaro.am.platform.controller.ServiceLocator;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.watchdog.api.LastReportedDataTimeApi;

import org.apache.log4j.Category;

public class WatchdogProxy
{

   /**
    * The class is resolved by name through classForName and cached in watchdogProxyClass; the
    * resulting logger is the one for this class.
    */
   private static final Category _category = Log4jCategoryFactory.getInstance(WatchdogProxy.watchdogProxyClass == null ? (WatchdogProxy.watchdogProxyClass = classForName("com.melsaro.topaz.watchdog.client.WatchdogProxy")) : WatchdogProxy.watchdogProxyClass);
   private int _customerID;

   public WatchdogProxy(int customerID)
   {
      _customerID = customerID;
   }

   /**
    * Returns null when LRDT is not configured for this customer, so callers must check the result
    * before use.
    */
   public LastReportedDataTimeApi getLRDT()
   {
      LastReportedDataTimeApi lrdtAccess = null;
      Service fooService = Service.getService("LRDT");
      ServiceDescriptor descritpor = ServiceDescriptor.getDescriptor(fooService, _customerID);
      ServiceLocator locator = LocatorJMXFacade.getFacade();
      try
      {
         // The cast relies on the registered factory producing LastReportedDataTimeApi objects.
         lrdtAccess = (LastReportedDataTimeApi)locator.getServiceAccess(descritpor);
      }
      catch(ServiceConfigurationException e)
      {
         _category.error("Service LRDT is not configured", e);
      }
      return lrdtAccess;
   }

   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static Class watchdogProxyClass;
}
