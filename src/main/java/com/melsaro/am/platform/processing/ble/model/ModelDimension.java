/*
 * Writable form of a rule dimension, returned by ModelAccessEditor, adding named property setting
 * and removal.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;

public interface ModelDimension 
  extends RuleDimension
{
  public Object setProperty(String name, Object value);

  public Object removeProperty(String name);

}
