/*
 * Converts dimensions into generated transfer types: each dimension becomes a dimension object
 * holding its id, name and a mapping_array of id/name mappings. startDimension starts a fresh
 * mapping list, and endDimension freezes that list into an array and appends the dimension to the
 * result list. getResult and getDimensionArray each wrap the list in a new dimension_array.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import java.util.ArrayList;
import java.util.List;

public class DimensionResultXDRBuilder implements DimensionResultBuilder {
    private List _result = new ArrayList();
    private dimension _currentDimension;
    private ArrayList _currentMappings;
    
    public void startDimension( int dimensionId, String dimensionName ) {
        _currentDimension = new dimension();
        _currentDimension.set_id( dimensionId );
        _currentDimension.set_name( dimensionName );
        
        _currentMappings = new ArrayList();
    }
    
    public void addDimensionElement( Object key, Object value ) {
        mapping m = new mapping();
        // Keys must be Integer and values String or null; other types throw ClassCastException,
        // and a null key throws NullPointerException.
        m.set_id( ( (Integer)key ).intValue() );
        m.set_name( ( (String)value ) );
       
        _currentMappings.add( m );        
    }
        
    public void endDimension() {
        // The array is a snapshot, so mappings added after endDimension do not reach this
        // dimension.
        _currentDimension.set_mappings( 
            new mapping_array( ( (mapping[] )_currentMappings.toArray( new mapping[0] ) ) ) );
        
        _result.add( _currentDimension );
    }

    public Object getResult() {
        return new dimension_array( ( (dimension[] )_result.toArray( new dimension[0] ) ) );
    }
    
    static Class dimensionArrayClass;
    public Class getResultType() {
        return (dimensionArrayClass == null) 
            ? (dimensionArrayClass = classForName( "com.melsaro.topaz.tmc.bizobjects.dimensions.dimension_array" ))
            : dimensionArrayClass;    
    }
    
    public dimension_array getDimensionArray() {
        return new dimension_array( ( (dimension[] )_result.toArray( new dimension[0] ) ) );
    }
        
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }        
}
