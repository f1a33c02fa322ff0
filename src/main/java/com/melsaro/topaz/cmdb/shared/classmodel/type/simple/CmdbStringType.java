package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "string" simple type: its values are String instances.
 */
public final class CmdbStringType extends AbstractSimpleType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbStringType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    /**
     * Registered under String.class, so a class lookup for String finds this type and never xml.
     */
    CmdbStringType() {
        super("string", "string", "simple type", String.class);
    }

    public Object valueOf(String valueString) {
        // Returned as given and untrimmed, unlike the numeric and boolean types; null gives null.
        return valueString;
    }

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
