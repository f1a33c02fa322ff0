package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "integer" simple type: its values are Integer instances.
 */
public final class CmdbIntegerType extends AbstractNumericType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbIntegerType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    CmdbIntegerType() {
        super("integer", "integer number", "simple type", Integer.class);
    }

    public Object valueOf(String valueString) {
        // Trimmed first, so " 42 " gives 42. Decimal text such as "4.2", or values above
        // 2147483647, throw NumberFormatException.
        return Integer.valueOf(valueString.trim());
    }

    protected void numericAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
