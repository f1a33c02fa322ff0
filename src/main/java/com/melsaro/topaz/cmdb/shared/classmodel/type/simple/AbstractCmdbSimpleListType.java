/*
 * Base for simple list types, whose values are CmdbPropertyValues collections of a fixed member
 * type. Visiting adds visit(CmdbSimpleList) and then the subclass's listAccept after the general
 * simple-type visit. stringValue renders the values as a small XML fragment, escaping the text of
 * each value.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Abstract CMDB list type
 */
abstract class AbstractCmdbSimpleListType extends AbstractSimpleType implements CmdbSimpleList{
        
    private CmdbSimpleType _membersType;
    
    /**
     * 
     * @param name
     * @param displayLabel
     * @param description
     * @param clazz
     * @param membersType
     */
    AbstractCmdbSimpleListType(String name, String displayLabel, String description, Class clazz, CmdbSimpleType membersType) {
        super(name, displayLabel, description, clazz);
        // A list type must know its member type; null fails here with IllegalArgumentException.
        this.setMembersType(membersType);
    } 

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
        this.listAccept(typeVisitor);
    }
    
    
    protected abstract void listAccept(TypeVisitor typeVisitor);    

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList#getMembersType()
     */
    public CmdbSimpleType getMembersType() {
        return _membersType;
    }    
    
    /**
     * Overrides the inherited version and does not call validate, so only the cast below checks
     * the value's type.
     */
    public String stringValue (Object obj) {    	
    	// The empty default value becomes an empty string rather than the "<Values></Values>" an
    	// empty list would give.
    	if (CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.equals(obj)) {
    		return ""; 
    	}
    	
    	// Example: values 1 and a<b give "<Values><Value>1</Value><Value>a&lt;b</Value></Values>".
    	String valueAsString = "<Values>";
    	// A value that is not CmdbPropertyValues throws ClassCastException.
    	CmdbPropertyValues propertyValues = (CmdbPropertyValues) obj; 
        ReadOnlyIterator iter = propertyValues.valuesIterator();        
        while (iter.hasNext()) {
        	Object value = iter.next();
        	String aValue = "<Value>" + escapeXml(value.toString()) + "</Value>";
        	valueAsString = valueAsString + aValue;
        }
        
        valueAsString = valueAsString + "</Values>";
        
        return valueAsString; 
    }

    /**
     * Only the three characters <, > and & are replaced; quotes pass through unchanged.
     */
    private static String escapeXml(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '&') {
                sb.append("&amp;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    

    /*
     * Set & Get
     */      
    private void setMembersType(CmdbSimpleType membersType) {
        if (membersType == null) {
            throw new IllegalArgumentException("members type is null !!!");
        }
        _membersType = membersType;
    }
}
