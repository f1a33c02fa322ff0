/*
 * Builds an XML tree: a root element tagged with the profile id, holding one dimension element per
 * ended dimension, each with item children carrying id and name attributes. startDimension makes a
 * new dimension element, addDimensionElement appends items to it, and only endDimension attaches
 * it to the root, so a dimension left unended is missing from getResult. Both getResult and
 * getElementResult hand back the same root.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DimensionResultElementDefaultBuilder implements DimensionResultBuilder {
    private Document _dom = XMLUtil.newXMLDocument();
    private Element _result = XMLUtil.create_element( _dom, Dimensions.DIMENSIONS_ELEMENT_NAME );
    private Element _currentDimension;
    
    public DimensionResultElementDefaultBuilder( int profileID ) {
        _result.setAttribute( Dimensions.PROFILE_ID_TAG, String.valueOf( profileID ) );
    }
    
    public void startDimension( int dimensionId, String dimensionName ) {
        _currentDimension = XMLUtil.create_element( _dom, Dimensions.DIMENSION_ELEMENT_NAME );
        
        _currentDimension.setAttribute( Dimensions.ID_TAG, 
            String.valueOf( dimensionId ) );
        _currentDimension.setAttribute( Dimensions.NAME_TAG, 
            dimensionName );
    }
    
    public void addDimensionElement( Object key, Object value ) {
        Element newItem = XMLUtil.create_element( _dom, Dimensions.ITEM_ELEMENT_NAME );
        
        // The key must be non-null, since toString is called on it; a null value is passed on to
        // setAttribute as null.
        newItem.setAttribute( Dimensions.ID_TAG, key.toString() );
        newItem.setAttribute( Dimensions.NAME_TAG, null == value ? null : value.toString() );
        
        _currentDimension.appendChild( newItem );
    }
    
    public void endDimension() {
        _result.appendChild( _currentDimension );
    }

    public Object getResult() {
        return _result;        
    }

    static Class elementClass;
    public Class getResultType() {
        // Caches the Class in a static field after the first lookup.
        return ( elementClass == null )
            ? (elementClass = classForName( "org.w3c.dom.Element" ))
            : elementClass;
    }        
    
    public Element getElementResult() {
        return _result;        
    }        
    
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() ); 
        }        
    }        
}
