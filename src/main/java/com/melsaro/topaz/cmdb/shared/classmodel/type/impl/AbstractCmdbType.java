/*
 * Base for class-model types that adds a shared value check against a simple type's Java class and
 * makes type identity depend on the name alone. Subclasses call validate to accept or reject a
 * value. hashCode and equals both use getName, so they stay consistent for hash-based collections.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

/**
 * Implementation of CMDB types
 *
 */
public abstract class AbstractCmdbType extends AbstractClassModelVisualisableEntity 
                                       implements CmdbType {

    protected AbstractCmdbType() {
    	super();
    }
    
    protected AbstractCmdbType(String name, String displayLabel, String description) {
		super(name, displayLabel, description);
	}

    protected AbstractCmdbType(CmdbType cmdbType) {
		super(cmdbType);
	}
    
    protected void validate(Object toValidate, CmdbSimpleType cmdbSimpleType) {
    	// Reference comparison: only the sentinel instance itself is exempt, not an equal copy of
    	// it.
    	if (CmdbConstants.ClassModel.Attribute.EmptyDefaultValue == toValidate) {
    		return;
    	}
    	
		Class cmdbClass = cmdbSimpleType.getJavaClass();		
		// A null value also fails isInstance and is rejected.
		if (!cmdbClass.isInstance(toValidate)) {        
        	throw new ClassModelValidationException(
        				 "object: " + toValidate + " is not of type: " + cmdbSimpleType
        	);
        }
	}    
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return  this.getName().hashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
            
        if(!(obj instanceof CmdbType))
            return false;
            
        // Any CmdbType with the same name is equal, whatever its concrete class, for example two
        // types both named "date".
        return (this.getName().equals(((CmdbType)obj).getName()) ? true : false);
    }   
}
