/*
 * Holds a named group of dimension definitions in a TreeMap keyed by dimension id, so
 * getDimensionIDs and getDimensions both return ascending id order and line up index by index.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import java.util.Map;
import java.util.TreeMap;

/**
 * Used to store a group of dimensions
 */
class DimensionsGroup {
    private Integer _groupID;
    private String _groupName;
    private Map _myDimensions;
    
    public DimensionsGroup( int groupID, String groupName ) {
        _myDimensions = new TreeMap();
        _groupID = new Integer( groupID );
        _groupName = groupName;
    }
    
    public int getGroupID() {
        return _groupID.intValue();
    }
    
    public String getGroupName() {
        return _groupName;
    }
    
    public void putDimension( DimensionDefInfo dimension ) {
        // Adding a second definition with the same id replaces the first.
        _myDimensions.put( dimension.getDimensionID(), dimension );    
    }
    
    public Integer[] getDimensionIDs() {
        // Sized to the map, so toArray fills this array rather than allocating another.
        return (Integer[])_myDimensions.keySet().toArray( new Integer[ _myDimensions.size() ] );
    }
    
    public DimensionDefInfo[] getDimensions() {
        return (DimensionDefInfo[])_myDimensions.values().toArray( new DimensionDefInfo[ _myDimensions.size() ] );
    }
}
