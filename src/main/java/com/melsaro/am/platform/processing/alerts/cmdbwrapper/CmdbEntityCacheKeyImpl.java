package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Entity property key. Equality and hash both use the string forms of its parts, so none of them
 * may be null.
 */
public class CmdbEntityCacheKeyImpl implements CmdbEntityCacheKey {
  private int customerId;
  private PatternElementNumber elementNumber;
  private CmdbObjectID cmdbObjectID;
  private String propertyName;

  /**
   * The setters are public, so a key must not be changed while it is held in a cache.
   */
  public CmdbEntityCacheKeyImpl(int customerId, PatternElementNumber elementNumber,
                                CmdbObjectID cmdbObjectID, String propertyName) {
    setCustomerId(customerId);
    setElementNumber(elementNumber);
    setCmdbObjectID(cmdbObjectID);
    setPropertyName(propertyName);
  }


  /**
   * @return Returns {@link #customerId}.
   */
  public int getCustomerId() {
    return customerId;
  }

  /**
   * @param customerId The customerId to set (see {@link #customerId}).
   */
  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  /**
   * @return Returns {@link #elementNumber}.
   */
  public PatternElementNumber getElementNumber() {
    return elementNumber;
  }

  /**
   * @param elementNumber The elementNumber to set (see {@link #elementNumber}).
   */
  public void setElementNumber(PatternElementNumber elementNumber) {
    this.elementNumber = elementNumber;
  }

  /**
   * @return Returns {@link #cmdbObjectID}.
   */
  public CmdbObjectID getCmdbObjectID() {
    return cmdbObjectID;
  }

  /**
   * @param cmdbObjectID The cmdbObjectID to set (see {@link #cmdbObjectID}).
   */
  public void setCmdbObjectID(CmdbObjectID cmdbObjectID) {
    this.cmdbObjectID = cmdbObjectID;
  }


  /**
   * @return Returns {@link #propertyName}.
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * @param propertyName The propertyName to set (see {@link #propertyName}).
   */
  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  /**
   * Check that one object instance equals another instance.
   * @see Object#equals(Object)
   * @param o - the object to compare with
   * @return true if all the key values are equal
   */
  public boolean equals(Object o) {
    boolean equal = false;

    if (o instanceof CmdbEntityCacheKeyImpl) {
      CmdbEntityCacheKeyImpl key = (CmdbEntityCacheKeyImpl) o;

      // The element number is compared by toString here, while toString uses getNumber. The two
      // forms must stay consistent or equal keys may hash differently.
      if (getCustomerId() == key.getCustomerId() && getElementNumber().toString().equals(
                                                                                         key
                                                                                                 .getElementNumber()
                                                                                                 .toString()) && getCmdbObjectID()
              .toString().equals(key.getCmdbObjectID().toString()) && getPropertyName().equals(
                                                                                               key
                                                                                                       .getPropertyName())) {
        equal = true;
      }
    }

    return equal;
  }

  /**
   * Overrides the toString() function, so the current instance will be printed in format:
   * customerId|elementNumber|cmdbObjectID|propertyName
   */
  public String toString() {
    StringBuffer strBuffer = new StringBuffer();
    // For example, customer 3, element 2, object X and property "name" give "3|2|X|name".
    strBuffer.append(getCustomerId()).append("|").append(getElementNumber().getNumber()).append("|").append(
                                                                                                             getCmdbObjectID().toString())
            .append("|").append(getPropertyName());

    return strBuffer.toString();
  }

  /**
   * Overrides the hashCode() function, so two different instances with the same value will have the same hash code.
   * @return - the hash code of the current instance.
   */
  public int hashCode() {
    // Keys that are equal produce the same string and so the same hash.
    return toString().hashCode();
  }
}
