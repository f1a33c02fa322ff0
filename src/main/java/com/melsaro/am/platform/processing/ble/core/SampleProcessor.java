/*
 * Takes SampleWrapper samples, reports whether it is immediate, and exposes a selector
 * ExpressionNode and a CMDB object ID; CoreNode and CoreDimension both extend it.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface SampleProcessor
{
    public boolean isImmediate();

    public void processSample(SampleWrapper sample);
    
    public ExpressionNode getSelectorExpression();

    public CmdbObjectID getID();
}
