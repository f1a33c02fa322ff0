/*
 * A NOAException subtype thrown when a partition catalog fails to load; its constructors forward
 * message and cause unchanged.
 */
package com.melsaro.topaz.noa.utils;

public class NOAPMException extends NOAException {
  public NOAPMException(String message) {
    super(message);
  }

  public NOAPMException(Throwable cause) {
    super(cause);
  }

  public NOAPMException(String message, Throwable cause) {
    super(message, cause);
  }
}
