package com.melsaro.topaz.reportsExt.trendreport;

/**
 * a base class for all sample groups.
 */
public abstract class SampleGroup {
    /**
     * Returns every sample held by the group.
     */
    public abstract AbstractSample[] getAllSamples();

}
