/*
 * Collects dimensions into a HashMap keyed by dimension id, each value a DimensionMap: a HashMap
 * of element key to value that also carries the dimension's id and name. startDimension creates
 * the current DimensionMap, addDimensionElement fills it and endDimension stores it, so adding
 * elements before any startDimension throws NullPointerException. getResult and getMap return the
 * same live map.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import java.util.HashMap;
import java.util.Map;

public class DimensionResultMapBuilder implements DimensionResultBuilder {
    private Map _result = new HashMap();
    private DimensionResultMapBuilder.DimensionMap _currentDimension;
    
    public void startDimension( int dimensionId, String dimensionName ) {
        _currentDimension = 
            new DimensionResultMapBuilder.DimensionMap( this, dimensionId, dimensionName );
    }
    
    public void addDimensionElement( Object key, Object value ) {
        // A repeated key overwrites the earlier value, as in any HashMap.
        _currentDimension.put( key, value );
    }
        
    public void endDimension() {
        // Ending a dimension whose id is already stored replaces the earlier DimensionMap.
        _result.put( _currentDimension.getDimensionID(), _currentDimension );
    }

    public Object getResult() {
        return _result;
    }
    
    static Class mapClass;
    public Class getResultType() {
        return (mapClass == null) 
            ? (mapClass = classForName( "java.util.Map" ))
            : mapClass;    
    }
    
    public Map getMap() {
        return _result;
    }
        
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }        

    
    public static class DimensionMap extends HashMap implements Map {
        private Integer _dimensionID;
        private String _dimensionName;
        private final DimensionResultMapBuilder owner;

        public DimensionMap( DimensionResultMapBuilder owner, int dimensionID, String dimensionsName ) {
            this.owner = owner;
            _dimensionID = new Integer( dimensionID );
            _dimensionName = dimensionsName;
        }
        
        public Integer getDimensionID() {
            return _dimensionID;
        }
        
        public String getDimensionName() {
            return _dimensionName;
        }    
        
        /**
         * For id 3, name "Hosts" and one entry 1 to "a", this gives "[ Dimension: id=3,
         * name='Hosts', values={1=a} ]".
         */
        public String toString() {
            return "[ Dimension: id=" + _dimensionID.toString() + 
                   ", name='" + _dimensionName + "', values=" + super.toString() + " ]";   
        }
    }
}
