package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Key for the alert cache, made of a customer and an alert object id.
 */
public interface CmdbAlertCacheKey {
  /**
   * Getter method for the customer ID.
   * @return - the customer ID.
   */
  public int getCustomerId();

  /**
   * Setter method for the customer ID.
   * @param customerId - the customer ID.
   */
  public void setCustomerId(int customerId);

  /**
   * Getter method for the cmdb object id.
   * @return - the cmdb object id.
   */
  public CmdbObjectID getCmdbObjectID();

  /**
   * Setter method for the cmdb object id.
   * @param cmdbObjectID - the cmdb object id.
   */
  public void setCmdbObjectID(CmdbObjectID cmdbObjectID);

}
