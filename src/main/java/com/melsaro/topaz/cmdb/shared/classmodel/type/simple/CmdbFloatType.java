package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "float" simple type: its values are Float instances.
 */
public final class CmdbFloatType extends AbstractNumericType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbFloatType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    CmdbFloatType() {
        super("float", "float number", "simple type", Float.class);
    }

    public Object valueOf(String valueString) {
        // Trimmed first, so " 1.5 " gives 1.5f. Values beyond float range become Infinity rather
        // than failing, and non-numeric text throws NumberFormatException.
        return Float.valueOf(valueString.trim());
    }

    protected void numericAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
