/*
 * Simple list type "integer_list" whose members are CmdbSimpleTypes.CmdbInteger and whose values
 * are parsed from their XML form by XmlParser.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Map;

public class CmdbIntegerListType extends AbstractCmdbSimpleListType{
    
    /**
     * Registers by name and by the class of the integer property-values implementation.
     */
    CmdbIntegerListType(Map _map, Map cmdbSimpleTypesClassTypesMap){
        this();
        _map.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }
	
	CmdbIntegerListType() {
		// The Java class is taken from a sample instance made by the factory, so it follows
		// whatever implementation that factory returns.
		super("integer_list", "list of integers", "this is list that contains integer", getIntegerListClassImpl(), CmdbSimpleTypes.CmdbInteger);
	}

	protected void listAccept(TypeVisitor typeVisitor) {		
		// Last step of the list visit chain, reaching the visitor's CmdbIntegerListType overload.
		typeVisitor.visit(this);
	}    
    
    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType#valueOf(java.lang.String)
     */
    public Object valueOf(String valueString) {        
        CmdbPropertyValues propertyValues = XmlParser.parsePropertyValues(this, valueString);
        
        return propertyValues;
    }    
    
    /*
     * Class of the integer property values implementation
     */
    private static Class getIntegerListClassImpl() {        
        return CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues().getClass();
    }     
}
