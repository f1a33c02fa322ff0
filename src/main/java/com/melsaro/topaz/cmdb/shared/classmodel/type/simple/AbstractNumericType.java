/*
 * Base for numeric simple types that inserts visit(Numeric) between the general simple-type visit
 * and the subclass's numericAccept step.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

/**
 * Abstract CMDB numeric type
 */
abstract class AbstractNumericType extends AbstractSimpleType implements Numeric{
    
	/**
     * 
     * @param name
     * @param displayName
     * @param description
     * @param clazz
     */
    AbstractNumericType(String name, String displayName, String description, Class clazz) {
        super(name, displayName, description, clazz);
    }
    
    /**
     * Final, so numeric subclasses can extend visiting only through numericAccept and cannot skip
     * visit(Numeric).
     */
    protected final void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
        this.numericAccept(typeVisitor);
    }
    
    
    protected abstract void numericAccept(TypeVisitor typeVisitor);    

}
