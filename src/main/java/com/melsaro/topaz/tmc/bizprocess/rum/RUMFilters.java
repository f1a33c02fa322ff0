/*
 * Supplies the allowed values for a RUM resource column when a configuration expression asks for
 * them. getValues chooses a source from the pair of resource and column names. Page and
 * transaction names come from RUMHelperImpl. End-user names come from GDataUtils lookups scoped by
 * the customer's name, which a CustomersTBP resolves from the customer id. Every failure ends in a
 * logged warning and a null result.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.configuration.ConfigurationSupplier;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;

public class RUMFilters implements ConfigurationSupplier {
   
   /**
    * Set when the class loads; the inline ternary caches this class's own Class object in
    * rumFiltersClass before handing it to the log factory.
    */
   private static Log logger = LogFactory.getEasyLog(RUMFilters.rumFiltersClass == null ? rumFiltersClass = loadClass("com.melsaro.topaz.tmc.bizprocess.rum.RUMFilters") : RUMFilters.rumFiltersClass);
   
  /**
   * profileID is never read. Example: ("rum_trans_t", "trans_name") returns the customer's
   * transaction names, while ("rum_eu_t", "page_name") falls through to the warning below and
   * returns null.
   */
  public String[] getValues(int customerID, int profileID, String resourceName, String columnName){
    try{
      // Created before any branch is chosen, so a failure here makes even the page_name and
      // trans_name cases return null.
      CustomersTBP cus = CustomersFactory.create();
      // A null resourceName or columnName throws NullPointerException, which the catch below turns
      // into a warning and a null return.
      if (resourceName.equals("rum_page_t")){
        if (columnName.equals("page_name")){
          return RUMHelperImpl.getAllPagesNames(customerID);
        }
        else if (columnName.equals("eu_name")){
          String cust_name = cus.getCustomerName(customerID);
          return GDataUtils.getLookupValues(cust_name,resourceName,columnName,true);
        }
      }
      else if (resourceName.equals("rum_trans_t")){
        if (columnName.equals("trans_name")){
          return RUMHelperImpl.getAllTransactionsNames(customerID);
        }
        else if (columnName.equals("eu_name")){
          String cust_name = cus.getCustomerName(customerID);
          return GDataUtils.getLookupValues(cust_name,resourceName,columnName,true);
        }
      }
      else if (resourceName.equals("rum_eu_t")){
        if (columnName.equals("eu_name")){
          String cust_name = cus.getCustomerName(customerID);
          return GDataUtils.getLookupValues(cust_name,resourceName,columnName,true);
        }
      }
      // Reached only when no branch has returned.
      logger.warn("Unknown combination of sampleType: "+resourceName+" and fieldName: " + columnName);
    }
    catch(Throwable t){
      // Catches Throwable, so Errors end up as warnings too; only the message is logged, not the
      // stack trace.
      logger.warn("Error getting RUM values, due to exception: "+t.getMessage());
    }
    return null;
  }
  static Class rumFiltersClass;

  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
