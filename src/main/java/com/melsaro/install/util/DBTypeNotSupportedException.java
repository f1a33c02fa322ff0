/*
 * Checked exception for a database type that is not supported, with an optional message.
 */
package com.melsaro.install.util;

public class DBTypeNotSupportedException extends Exception { 

  public DBTypeNotSupportedException() {
    super();
  }

  public DBTypeNotSupportedException(String m) {
    super(m);
  }
}
