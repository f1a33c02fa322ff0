/*
 * Checked exception that carries only a message.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

public class MatcherException extends Exception
{
  public MatcherException(String message)
  {
    super(message);
  }
}
