/*
 * Holds one boolean load-monitor flag, false from construction until its setter changes it.
 */
package com.melsaro.topaz.cmdb.server.manage;

public class CustomerConfig {
  
  /**
   * Package-private, so same-package code can bypass the accessors.
   */
  boolean _loadMonitor;
  
  public CustomerConfig() {
    setLoadMonitor(false);
  }
  
  public boolean isLoadMonitor() {
    return _loadMonitor;
  }
  
  public void setLoadMonitor(boolean loadMonitor) {
    _loadMonitor = loadMonitor;
  }

}
