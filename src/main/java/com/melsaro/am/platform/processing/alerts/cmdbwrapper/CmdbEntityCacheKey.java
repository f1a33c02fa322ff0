package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Key for the entity property cache, made of customer, pattern element number, object id and
 * property name.
 */
public interface CmdbEntityCacheKey {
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
   * Getter method for the element number.
   * @return - the element number.
   */
  public PatternElementNumber getElementNumber();

  /**
   * Setter method for the element number.
   * @param elementNumber - the element number.
   */
  public void setElementNumber(PatternElementNumber elementNumber);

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

  /**
   * Getter method for the property name.
   * @return - the property name.
   */
  public String getPropertyName();

  /**
   * Setter method for the property name.
   * @param propertyName - the property name.
   */
  public void setPropertyName(String propertyName);
}
