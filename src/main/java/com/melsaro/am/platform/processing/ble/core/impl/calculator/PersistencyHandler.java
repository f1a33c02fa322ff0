/*
 * Receives a node's calculation output: per-objective result and state saves, a dimension-level
 * state save, and sample publishing; NodeCalculatorImpl calls these only after a rule executes
 * without throwing.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;

public interface PersistencyHandler {
    public void saveResult(CoreNode node, CoreDimension dim, CoreObjective objective);

    public void saveState(CoreNode node, CoreDimension dim, CoreObjective objective);

    public void saveState(CoreNode node, CoreDimension dim);

    public void publishResult(CoreNode node, CoreDimension dim, CoreObjective objective);
}
