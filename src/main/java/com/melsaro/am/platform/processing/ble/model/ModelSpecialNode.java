/*
 * Special node type ModelAccessEditor hands out; it adds nothing to RuleSpecialNode.
 */
package com.melsaro.am.platform.processing.ble.model;

import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;

public interface ModelSpecialNode 
  extends RuleSpecialNode
{
}
