package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "boolean" simple type: its values are Boolean instances.
 */
public final class CmdbBooleanType extends AbstractSimpleType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbBooleanType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    CmdbBooleanType() {
        super("boolean", "boolean", "simple type", Boolean.class);
    }

    public Object valueOf(String valueString) {
        // Surrounding spaces are trimmed. After that, only "true" in any letter case gives TRUE,
        // and any other text, "yes" or "1" included, gives FALSE. A null argument throws
        // NullPointerException.
        return Boolean.valueOf(valueString.trim());
    }

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
