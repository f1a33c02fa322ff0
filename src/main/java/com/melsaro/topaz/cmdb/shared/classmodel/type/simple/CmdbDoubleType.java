package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "double" simple type: its values are Double instances.
 */
public final class CmdbDoubleType extends AbstractNumericType {

    /**
     * Registers under both the name and the java class, so looking up either finds this type.
     */
    CmdbDoubleType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
        cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }

    CmdbDoubleType() {
        super("double", "double number", "simple type", Double.class);
    }

    public Object valueOf(String valueString) {
        // Trimmed first, so " 2.5 " gives 2.5. Text that is not a number throws
        // NumberFormatException, while forms such as "NaN", "Infinity" and "1e3" are accepted.
        return Double.valueOf(valueString.trim());
    }

    protected void numericAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
