/*
 * A ModelException subtype whose four constructors forward any message and root cause unchanged to
 * the matching ModelException constructor, adding no state of its own.
 */
package com.melsaro.topaz.cmdb.shared.model.exception;

import com.melsaro.topaz.cmdb.shared.base.ModelException;

public class InvalidModelUpdateException extends ModelException
{
  public InvalidModelUpdateException()
  {
  }

  public InvalidModelUpdateException(String a_sMessage)
  {
    super(a_sMessage);
  }

  public InvalidModelUpdateException(String a_sMessage, Throwable a_rRootCause)
  {
    super(a_sMessage, a_rRootCause);
  }

  public InvalidModelUpdateException(Throwable a_rRootCause)
  {
    super(a_rRootCause);
  }
}
