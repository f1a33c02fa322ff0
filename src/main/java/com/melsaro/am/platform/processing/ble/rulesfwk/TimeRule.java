/*
 * Leaf rule backed by a TimeBasedAccumulator per KPI. createAccumulator builds one and sets its
 * time frame from the abstract getTimeframe hook. The helpers fetch the KPI's accumulator through
 * getAccumulator and expose clearing, the window start and the gap before the first sample.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

public abstract class TimeRule extends LeafRule {
    protected Accumulator createAccumulator(RuleTrinityModelAccess accessor, RuleNode rule, RuleDimension kpi) {
        TimeBasedAccumulator accumulator = new TimeBasedAccumulator();
        // Set at creation so the window length is in place before any sample arrives.
        initializeAccumulatorParameters(accessor, rule, kpi, accumulator);
        return accumulator;
    }

    protected void initializeAccumulatorParameters(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, Accumulator accumulator) {
        ((TimeBasedAccumulator)accumulator).setTimeFrame(getTimeframe(modelAccess, ruleNode, kpi));
    }

    protected abstract long getTimeframe(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi);

    protected ExtractedSample clearAccumulator(RuleDimension kpi, boolean clearLastRemoved) {
        // Each helper casts, so the KPI's accumulator must be the TimeBasedAccumulator built by
        // createAccumulator.
        TimeBasedAccumulator accumulator = (TimeBasedAccumulator)getAccumulator(kpi);
        return accumulator.clear(clearLastRemoved);
    }

    protected long getDurationBeforeFirstSample(RuleTrinityModelAccess modelAccess, RuleDimension kpi) {
        // Equals the full time frame when the accumulator holds no samples.
        return ((TimeBasedAccumulator)getAccumulator(kpi)).getDurationBeforeFirstSample(modelAccess);
    }

    protected long getTimeFrameStart(RuleTrinityModelAccess modelAccess, RuleDimension kpi) {
        return ((TimeBasedAccumulator)getAccumulator(kpi)).getTimeFrameStart(modelAccess);
    }
}
