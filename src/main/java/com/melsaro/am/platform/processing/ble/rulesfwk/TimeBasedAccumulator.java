/*
 * Keeps samples inside a sliding window that ends at the model's data end time and spans
 * timeFrame. removeSamplesIfNeeded drops samples stamped before the window start and remembers the
 * newest one removed. updateDuration uses that remembered sample in place of a missing predecessor
 * and skips samples not newer than it.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

public final class TimeBasedAccumulator extends Accumulator {
    static final long serialVersionUID = -5482201800358389256L;
    long timeFrame = 0;

    public void setTimeFrame(long timeFrame) {
        this.timeFrame = timeFrame;
    }

    public long getTimeFrame() {
        return timeFrame;
    }

    public long getTimeFrameStart(RuleTrinityModelAccess modelAccess) {
        // With data end time 1000 and timeFrame 300 the window starts at 700.
        return modelAccess.getDataEndTime() - timeFrame;
    }

    public long getDurationBeforeFirstSample(RuleTrinityModelAccess modelAccess) {
        ExtractedSample first = getOldest();
        long ret = 0;
        if(first != null) {
            // Gap from window start to the oldest sample, e.g. 750 - 700 = 50; with no samples the
            // whole frame counts.
            ret = first.getTimeStamp() - getTimeFrameStart(modelAccess);
        } else {
            ret = timeFrame;
        }
        return ret;
    }

    protected void updateDuration(RuleTrinityModelAccess modelAccess, ExtractedSample prevSample, ExtractedSample newSample, ExtractedSample nextSample, ExtractedSample won_tBeNullForThisKindOfAccumutators) {
        //only samples newer than the last removed one count; the last removed sample stands in for a missing previous sample
        if(getLastRemovedSample() == null || newSample.getTimeStamp() > getLastRemovedSample().getTimeStamp()) {
            if(prevSample == null) {
                prevSample = getLastRemovedSample();
            }
            super.updateDuration(modelAccess, prevSample, newSample, nextSample, won_tBeNullForThisKindOfAccumutators);
        }
    }

    public void removeSamplesIfNeeded(RuleTrinityModelAccess modelAccess) {
        ExtractedSample first = getOldest();
        ExtractedSample realLastRemoved = null;
        // Strict comparison, so a sample stamped exactly at the window start is kept.
        while(first != null && getTimeFrameStart(modelAccess) > first.getTimeStamp()) {
            realLastRemoved = removeFirstSample();
            first = getOldest();
        }
        // The remembered sample only moves forward in time: it is replaced when none is set yet or
        // when this pass removed a newer one; if none was set and nothing was removed it stays
        // null.
        if(getLastRemovedSample() == null || (realLastRemoved != null && realLastRemoved.getTimeStamp() > getLastRemovedSample().getTimeStamp())) {
            setLastRemovedSample(realLastRemoved);
        }
    }
}
