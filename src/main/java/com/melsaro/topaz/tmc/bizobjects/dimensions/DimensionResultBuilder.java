/*
 * Builder contract fed one dimension at a time: start, add key/value elements, end, then
 * getResult.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

public interface DimensionResultBuilder {
    void startDimension( int dimensionId, String dimensionName );
    
    void addDimensionElement( Object key, Object value );
    
    void endDimension();
    
    Object getResult();
    
    Class getResultType();
}
