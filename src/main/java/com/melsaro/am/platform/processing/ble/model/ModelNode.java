/*
 * Writable form of a rule node, returned by ModelAccessEditor, adding named property setting and
 * removal.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleNode;

public interface ModelNode 
  extends RuleNode
{
  public Object setProperty(String name, Object value);

  public Object removeProperty(String name);

}
