/*
 * Base for simple types, each bound to one non-null Java class that defines which values belong to
 * it. accept runs visit(CmdbSimpleType) and then the subclass's concreteAccept. stringValue and
 * isInstanceOfTheType both rest on the inherited validate: the first throws on a wrong value, and
 * the second turns that failure into false.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.impl.AbstractCmdbType;

/**
 * Implementation of CmdbSimpleType
 * 
 */
abstract class AbstractSimpleType extends AbstractCmdbType implements CmdbSimpleType {
    
    private Class _clazz;
    
    protected AbstractSimpleType(String name, String displayLabel, String description, Class clazz) {
        super(name, displayLabel, description);
        this.setClass(clazz);
    }    
    
    // simple types are immutable, so the instance itself serves as the read-only copy
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }
    
    public Class getJavaClass() {
        return _clazz;
    }

    
    public void accept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
        this.concreteAccept(typeVisitor);
    }
    
    protected abstract void concreteAccept(TypeVisitor typeVisitor);
    
    public String stringValue (Object obj) {    	
    	// Throws ClassModelValidationException for a value of the wrong class; the empty default
    	// sentinel passes and is rendered with its own toString.
    	this.validate(obj, this);
    	return obj.toString();
    }
    
    public boolean isInstanceOfTheType(Object obj) {
    	try {
    		this.validate(obj, this);
    		return true;
    	}
    	catch (ClassModelValidationException e) {
    		return false;
    	}
    }
    
    
    /*
     * Set & Get
     */
    private void setClass(Class clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("class is null !!!");
        }
        _clazz = clazz;
    }
}
