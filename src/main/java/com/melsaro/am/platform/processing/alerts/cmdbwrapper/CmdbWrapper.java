package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * This interface defines all the methods that the alerts engine needs in order to get information from CMDB.
 * 
 * In case the alerts engine needs new information in order to perform its management, it needs to implement additional
 * methods here, to allow access to this information.
 * 
 * All this methods should have a built-in caching mechanism that will hold the information read from the CMDB, and free
 * the load from the CMDB. This will improve the performance for the alerts engine.
 * 
 */
public interface CmdbWrapper {
  /**
   * This method is used to retrieve the value of a property from the CMDB.
   * @param key - the cache key with all the needed values to get the property
   * @return - the property found in the CMDB, or null if the property is not found
   */
  public CmdbProperty getEntityProperty(CmdbEntityCacheKey key);

  /**
   * This method is used to retrieve the alert object from the CMDB.
   * @param alertId - the cmdb id of the current alert.
   * @param customerId - the customer id of the current alert.
   * @return - the alert object found in the CMDB, or null if the alert is not found
   */
  public FullAlertBean getAlert(CmdbObjectID alertId, int customerId);

  /**
   * This method is used to remove from cache an alert object from the CMDB.
   * @param alertId - the cmdb id of the current alert.
   * @param customerId - the customer id of the current alert.
   * @return boolean - true if the object was removed from the cache, otherwise false
   */
  public boolean removeAlert(CmdbObjectID alertId, int customerId);

  /**
   * This method is used to get the maximum size of the alert CMDB cache.
   * @return the maximum size of the alert CMDB cache.
   */
  public int getAlertCmdbCacheSize();

}
