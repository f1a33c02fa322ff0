package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

/**
 * A LeafRule that works according to last-k samples that arrive.
 * A notification arrives for each sample, SampleBasedAccumulator keeps
 * K last samples and adds them to calculation.
 * Override getMaxSampleCount to return the number of samples
 * to take into account (defaults to 1).
 */
public abstract class SampleRule extends LeafRule {
    /**
     * The base version returns 1, so only the newest sample is kept unless a subclass overrides
     * this.
     */
    protected int getMaxSampleCount(RuleTrinityModelAccess accessor, RuleNode rule, RuleDimension kpi) {
        return 1;
    }

    /**
     * Limits are not set here; initializeAccumulatorParameters applies the max count. Until then
     * the accumulator keeps its default of one sample.
     */
    protected Accumulator createAccumulator(RuleTrinityModelAccess accessor, RuleNode rule, RuleDimension kpi) {
        SampleBasedAccumulator accumulator = new SampleBasedAccumulator();
        return accumulator;
    }

    @Override
    protected void initializeAccumulatorParameters(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, Accumulator accumulator) {
        ((SampleBasedAccumulator)accumulator).setMaxCount(getMaxSampleCount(modelAccess, ruleNode, kpi));
    }
}
