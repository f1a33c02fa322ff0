package com.melsaro.am.platform.processing.alerts.cmdbwrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Alert cache key. Equality and hash both depend on the string form of the object id, so the id
 * must be non-null.
 */
public class CmdbAlertCacheKeyImpl implements CmdbAlertCacheKey {
  private int customerId;
  private CmdbObjectID cmdbObjectID;

  /**
   * Both values are mutable through setters, so changing a key after it is stored in a map makes
   * it unreachable.
   */
  public CmdbAlertCacheKeyImpl(int customerId, CmdbObjectID cmdbObjectID) {
    setCustomerId(customerId);
    setCmdbObjectID(cmdbObjectID);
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
   * Check that one object instance equals another instance.
   * @see Object#equals(Object)
   * @param o - the object to compare with
   * @return true if both keys have the same customer id and cmdb object id
   */
  public boolean equals(Object o) {
    boolean equal = false;

    if (o instanceof CmdbAlertCacheKeyImpl) {
      CmdbAlertCacheKeyImpl key = (CmdbAlertCacheKeyImpl) o;

      // Object ids are compared by toString rather than by equals, so two ids with the same text
      // count as equal.
      if (getCustomerId() == key.getCustomerId() && getCmdbObjectID().toString().equals(
                                                                                        key.getCmdbObjectID()
                                                                                                .toString())) {
        equal = true;
      }
    }

    return equal;
  }

  /**
   * Overrides the toString() function, so the current instance will be printed in format:
   * customerId|cmdbObjectID
   */
  public String toString() {
    StringBuffer strBuffer = new StringBuffer();
    strBuffer.append(getCustomerId()).append("|").append(getCmdbObjectID());

    return strBuffer.toString();
  }

  /**
   * Overrides the hashCode() function, so two different instances with the same value will have the same hash code.
   * @return - the hash code of the current instance.
   */
  public int hashCode() {
    // Hashing the "customerId|cmdbObjectID" string keeps hashCode consistent with equals, because
    // equals also compares the id by its text.
    return toString().hashCode();
  }
}
