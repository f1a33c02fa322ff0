/*
 * Sample rule whose accumulator also drops samples by age. initializeAccumulatorParameters sets
 * the count limit through the parent, then the expiration time from the abstract hook. An
 * expiration of zero or less leaves only the count limit in force.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

public abstract class TimeLimitedSampleRule extends SampleRule{
    //samples older than the expiration time (relative to the data end time) are also removed
    protected abstract long getSampleExpirationTime(RuleTrinityModelAccess modelAccess, RuleNode rule, RuleDimension kpi);

    @Override
    protected Accumulator createAccumulator(RuleTrinityModelAccess accessor, RuleNode rule, RuleDimension kpi) {
        // The cast depends on the parent creating a SampleBasedAccumulator.
        SampleBasedAccumulator accumulator = (SampleBasedAccumulator) super.createAccumulator(accessor, rule, kpi);
        // Parameters are applied right away, unlike the parent's createAccumulator, so the new
        // accumulator starts with both limits.
        initializeAccumulatorParameters(accessor, rule, kpi, accumulator);
        return accumulator;
    }

    @Override
    protected void initializeAccumulatorParameters(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, Accumulator accumulator) {
        // The parent's setMaxCount trims by count only, since it passes no model access.
        super.initializeAccumulatorParameters(modelAccess, ruleNode, kpi, accumulator);
        ((SampleBasedAccumulator)accumulator).setSampleExpirationTime(getSampleExpirationTime(modelAccess, ruleNode, kpi));
    }
}
