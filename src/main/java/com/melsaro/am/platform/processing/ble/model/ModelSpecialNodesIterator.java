/*
 * Iterator over the special nodes that ModelAccessEditor.getAllSpecialNodes returns.
 */
package com.melsaro.am.platform.processing.ble.model;

public interface ModelSpecialNodesIterator
{
  public boolean hasNext();

  public ModelSpecialNode next();
}
