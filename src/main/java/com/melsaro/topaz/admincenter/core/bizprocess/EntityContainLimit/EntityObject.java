/*
 * Serializable holder for one containment limit: three key integers, an optional expiration date
 * and an amount limit. Numeric fields start at 0 and the date at null. EntityContainLimitHelper
 * fills it from a result row or writes it to the table, and toString feeds log and error messages.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

import java.io.Serializable;
import java.util.Date;

public class EntityObject
  implements Serializable
{
  private int _entityTypeId = 0;
  private int _entityId = 0;
  /**
   * The helper maps this value to the ECL_CONTAINED_ENTITY_TYPE_ID column on both read and write.
   */
  private int _containedEntityId = 0;
  /**
   * The helper stores null here as SQL NULL.
   */
  private Date _expirationDate = null;
  private int _amountLimit = 0;

  public int getEntityTypeId() {
    return this._entityTypeId;
  }

  public void setEntityTypeId(int entityTypeId) {
    this._entityTypeId = entityTypeId;
  }

  public int getEntityId() {
    return this._entityId;
  }

  public void setEntityId(int entityId) {
    this._entityId = entityId;
  }

  public int getContainedEntityId() {
    return this._containedEntityId;
  }

  public void setContainedEntityId(int containedEntityId) {
    this._containedEntityId = containedEntityId;
  }

  public Date getExpirationDate() {
    // Returns the stored Date itself, so a caller that changes it changes this object.
    return this._expirationDate;
  }

  public void setExpirationDate(Date expirationDate) {
    this._expirationDate = expirationDate;
  }

  public int getAmountLimit() {
    return this._amountLimit;
  }

  public void setAmountLimit(int amountLimit) {
    this._amountLimit = amountLimit;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer(100);
    // With default values this prints "EntityObject: { entityTypeId=0 entityId=0
    // containedEntityId=0 expirationDate=null amountLimit=0}".
    sb.append("EntityObject: { entityTypeId=").append(this._entityTypeId).append(" entityId=").append(this._entityId).append(" containedEntityId=").append(this._containedEntityId).append(" expirationDate=").append(this._expirationDate).append(" amountLimit=").append(this._amountLimit).append("}");
    return sb.toString();
  }
}
