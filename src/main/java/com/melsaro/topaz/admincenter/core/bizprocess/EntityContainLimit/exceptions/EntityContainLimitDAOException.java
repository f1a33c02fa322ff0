/*
 * Checked exception that carries a message and keeps the underlying exception in its own field.
 * Only the message reaches the superclass, so read the cause through getInnerException rather than
 * getCause.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.exceptions;

public class EntityContainLimitDAOException extends Exception
{
  private Exception _innerException = null;

  public EntityContainLimitDAOException(String msg, Exception e)
  {
    super(msg);
    this._innerException = e;
  }

  public Exception getInnerException() {
    return this._innerException;
  }

  public void setInnerException(Exception innerException) {
    this._innerException = innerException;
  }
}
