/*
 * Writable form of a rule objective, returned by ModelAccessEditor, adding named property setting
 * and removal.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

public interface ModelObjective 
  extends RuleObjective
{
  public Object setProperty(String name, Object value);

  public Object removeProperty(String name);

}
