/*
 * Bounds the accumulator's samples by count and, when an expiration time above zero is set, by
 * age: removeSamplesIfNeeded drops the oldest samples until at most maxCount remain, then, given a
 * model access, drops oldest samples older than the data end time minus the expiration.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

public class SampleBasedAccumulator extends Accumulator {
    private int maxCount = 1; //defaults to one sample
    private long sampleExpirationTime = 0;
    static final long serialVersionUID = -2060072181331190985L;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Passes null, so only the count limit is applied here.
        removeSamplesIfNeeded(null);
    }

    public void removeSamplesIfNeeded(RuleTrinityModelAccess modelAccess) {
        while (maxCount < getCount()) {
            removeFirstSample();
        }
        if(sampleExpirationTime > 0 && modelAccess != null) {
            ExtractedSample first = getOldest(); 
            // With expiration 60 and data end time 1000, a first sample stamped 930 is removed (70
            // > 60) and one stamped 940 stays.
            while(first != null && modelAccess.getDataEndTime() - first.getTimeStamp() > sampleExpirationTime) {
                removeFirstSample();
                first = getOldest();
            }                
        }
    }

    public void setSampleExpirationTime(long sampleExpirationTime) {
        this.sampleExpirationTime = sampleExpirationTime;
    }
}
