package com.melsaro.am.admin.viewtraverse.wrapper;

/**
 * This is a class that acts as a keeper for CI Types classes.
 */
public interface VTClassWrapper {
  
  /**
   * Get the wrapped object - always a String.
   * @return the wrapped object.
   */
  public String getWrappedObject();

}
