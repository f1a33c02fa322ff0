package com.melsaro.topaz.appcore.expression.parser;

/**
 * Result of validation for an expression. It stores the message and the status of the validation.
 * <p>
 * 
 */
public class ValidationResult
{
  private String m_message;
  // if true then the expression is valid
  private boolean m_status;

  /**
   * Status comes first here, the reverse of the field order. True marks a valid expression.
   */
  public ValidationResult(boolean status, String message)
  {
    this.m_message = message;
    this.m_status = status;
  }

  public String getMessage()
  {
    return m_message;
  }

  public void setMessage(String message)
  {
    this.m_message = message;
  }

  public boolean isStatus()
  {
    return m_status;
  }

  public void setStatus(boolean status)
  {
    this.m_status = status;
  }

}
