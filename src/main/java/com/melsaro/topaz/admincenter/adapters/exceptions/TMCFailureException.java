/*
 * An exception with a description and a long error code; the code stays 0 with the one-argument
 * constructor and can be replaced later.
 */
package com.melsaro.topaz.admincenter.adapters.exceptions;

public class TMCFailureException extends Exception
{
  long m_errorCode = 0;

  public TMCFailureException(String p_desc)
  {
    super(p_desc);
  }

  public TMCFailureException(String p_desc, long errorCode)
  {
    super(p_desc);
    m_errorCode = errorCode;
  }

  public long getErrorCode()
  {
    return m_errorCode;
  }

  public void setErrorCode(long errorCode)
  {
    this.m_errorCode = errorCode;
  }
}
