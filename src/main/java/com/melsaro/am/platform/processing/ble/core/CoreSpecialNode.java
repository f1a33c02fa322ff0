/*
 * A CoreGenericNode that adds its own rule slice getter, getRuleSpecialNodeSlice, and a
 * ModelSpecialNode model slice.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;

public interface CoreSpecialNode extends CoreGenericNode
{
    public RuleSpecialNode getRuleSpecialNodeSlice();

    public ModelSpecialNode getModelSlice();
}
