package com.melsaro.topaz.tmc.bizobjects.dimensions;

/**
 * Builder that also receives results grouped by profile. For each dimension, callers call
 * startDimension, then startProfile / addDimensionElement / endProfile per profile, then
 * endDimension.
 */
public interface DbDimensionResultBuilder extends DimensionResultBuilder {
    /**
     * This method should be called after calling startDimension
     */
    void startProfile( int profileId );
    
    /**
     * Closes the dimension opened for the current profile by startProfile.
     */
    void endProfile(); 
}
