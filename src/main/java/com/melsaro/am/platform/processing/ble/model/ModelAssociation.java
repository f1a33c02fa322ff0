/*
 * Writable form of a rule association, returned by ModelAccessEditor, adding named property
 * setting and removal.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;

public interface ModelAssociation
  extends RuleAssociation
{
  public Object setProperty(String name, Object value);

  public Object removeProperty(String name);

}
