package com.melsaro.topaz.security.authorization.engine.support;

/**
 * Interface that Topaz server side resources
 * could use to specify resource name 
 * that is used in Authorization engine
 */
public interface TopazResource{

  /**
   * implementation of this 
   * method should return
   * the name of the resource
   * used in Authorization engine
   * 
   * @return the name of the resource.
   */
  public String getResourceName();
}
