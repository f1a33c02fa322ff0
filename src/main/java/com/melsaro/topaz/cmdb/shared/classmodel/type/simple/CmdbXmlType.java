package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

/**
 * The "xml" simple type: its values are XML documents held as strings. It is registered only by
 * name, since String values belong to the string type.
 */
public final class CmdbXmlType extends AbstractSimpleType {

    CmdbXmlType(Map cmdbSimpleTypesMap) {
        this();
        cmdbSimpleTypesMap.put(getName(), this);
    }

    CmdbXmlType() {
        super("xml", "xml", "simple type", String.class);
    }

    public Object valueOf(String valueString) {
        // Returned unparsed and untrimmed, so no check is made here that the text is well-formed
        // XML; null gives null.
        return valueString;
    }

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
}
