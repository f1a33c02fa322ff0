/*
 * Groups dimension results by profile: a TreeMap keyed by Integer profile id holds one
 * DimensionResultXDRBuilder per profile. The expected order is startDimension, then for each
 * profile startProfile, addDimensionElement calls and endProfile; endDimension does nothing.
 * startDimension only records the id and name, and startProfile replays them into the profile's
 * builder. getDimensionsGroupArray turns the map into one dimensions_group per profile.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class DbDimensionResultXDRBuilder implements DbDimensionResultBuilder {
    /**
     * Sorted by profile id, so both getResult and getDimensionsGroupArray list profiles in
     * ascending order.
     */
    private SortedMap _profilesDimensions;
    private DimensionResultXDRBuilder _currBuilder = null;
    private int  _currDimensionId = 0;
    private String _currDimensionName = null;

    public DbDimensionResultXDRBuilder() {
        _profilesDimensions = new TreeMap();
    }  
    
    public void startProfile( int profileId ) {
        Integer profileIdObj = new Integer( profileId );
        // Reusing an existing builder lets a later dimension add to the same profile; e.g.
        // dimension 5 then dimension 6, each for profile 2, leave one builder holding both.
        _currBuilder = (DimensionResultXDRBuilder)_profilesDimensions.get( profileIdObj );
        if( null == _currBuilder ) {
            _currBuilder = new DimensionResultXDRBuilder();
            _profilesDimensions.put( profileIdObj, _currBuilder );
        }
        _currBuilder.startDimension( _currDimensionId, _currDimensionName );
    }
    
    public void endProfile() {
        if( null != _currBuilder ) {
            _currBuilder.endDimension();
        }
    }
        
    public void startDimension( int dimensionID, String dimensionName ) {
        _currDimensionId = dimensionID;
        _currDimensionName = dimensionName;
    }
    
    /**
     * Needs a prior startProfile; before it _currBuilder is null and this throws
     * NullPointerException.
     */
    public void addDimensionElement( Object key, Object value ) {
        _currBuilder.addDimensionElement( key, value );
    }
    
    public void endDimension() {
        // Do nothing here. We will take care of this in endProfile
    }

    public Object getResult() {
        return _profilesDimensions;
    }

    static Class sortedMapClass;
    public Class getResultType() {
        return (sortedMapClass == null) 
            ? (sortedMapClass = classForName( "java.util.SortedMap" ))
            : sortedMapClass;  
    }        
    
    public dimensions_group_array getDimensionsGroupArray() {
        Set keys = _profilesDimensions.keySet(); 
        
        Iterator it = keys.iterator();
        Vector resultsVector = new Vector( _profilesDimensions.size() );
        DimensionResultXDRBuilder itBuilder = null;
        Object itKey = null;
        while( it.hasNext() ) {
            itKey = it.next();
            itBuilder = (DimensionResultXDRBuilder)_profilesDimensions.get( itKey );
            resultsVector.add( new dimensions_group(
                ( (Integer)itKey ).intValue(), itBuilder.getDimensionArray() ) );            
        }
        
        return new dimensions_group_array( 
            (dimensions_group[] )resultsVector.toArray( new dimensions_group[0] ) );
    }        
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked error so getResultType needs no
     * throws clause.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }  
}
