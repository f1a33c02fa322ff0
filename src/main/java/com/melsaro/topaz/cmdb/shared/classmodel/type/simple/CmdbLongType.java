package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "long" simple type: its values are Long instances.
 */
public final class CmdbLongType extends AbstractNumericType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbLongType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    CmdbLongType() {
        super("long", "long number", "simple type", Long.class);
    }

    public Object valueOf(String valueString) {
        // Trimmed first. Decimal text, or values outside the long range such as anything above
        // 9223372036854775807, throw NumberFormatException.
        return Long.valueOf(valueString.trim());
    }

    protected void numericAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
