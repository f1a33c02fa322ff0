/*
 * Writable form of a rule connection between nodes, returned by ModelAccessEditor, adding property
 * setting and removal.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;

public interface ModelConnection 
  extends RuleConnection
{
  public Object setProperty(String name, Object value);

  public Object removeProperty(String name);

}
