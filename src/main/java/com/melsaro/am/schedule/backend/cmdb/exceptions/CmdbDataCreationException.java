/*
 * Checked exception that carries only a message, with no cause attached.
 */
package com.melsaro.am.schedule.backend.cmdb.exceptions;

public class CmdbDataCreationException extends Exception
{
  public CmdbDataCreationException(String msg)
  {
    super(msg);
  }
}
