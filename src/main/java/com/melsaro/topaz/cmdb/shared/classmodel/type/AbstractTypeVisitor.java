/*
 * Gives every visit overload of TypeVisitor an empty body, so a subclass overrides only the types
 * it cares about and any other type is passed over with no effect. Which overload runs is chosen
 * at compile time from the static type of the argument. Each concrete simple type shown calls
 * typeVisitor.visit(this) inside its own final class, so CmdbIntegerType's numericAccept reaches
 * visit(CmdbIntegerType), not visit(Numeric) or visit(CmdbSimpleType). A subclass that wants every
 * number from that call must therefore override each numeric overload.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;

/**
 * A TypeVisitor that does nothing for any type; subclasses override the visits they need.
 */
public abstract class AbstractTypeVisitor implements TypeVisitor {

    public void visit(CmdbSimpleType cmdbSimpleType) {
    }

    public void visit(Numeric numeric) {
    }

    public void visit(CmdbIntegerType cmdbStringType) {
    }

    public void visit(CmdbLongType cmdbStringType) {
    }

    public void visit(CmdbFloatType cmdbStringType) {
    }

    public void visit(CmdbDoubleType cmdbStringType) {
    }

    public void visit(CmdbStringType cmdbStringType) {
    }

    /**
     * CmdbXmlType holds String values like the string type, but its concreteAccept passes a
     * CmdbXmlType, so XML attributes come here and not to visit(CmdbStringType).
     */
    public void visit(CmdbXmlType cmdbXmlType) {
    }

    public void visit(CmdbBooleanType cmdbBooleanType) {
    }

    public void visit(CmdbDateType cmdbDateType) {
    }

    public void visit(CmdbBytesType cmdbBytesType) {
    }

    public void visit(CmdbSimpleList cmdbSimpleList) {
    }

    public void visit(CmdbStringListType cmdbStringListType) {
    }

    public void visit(CmdbIntegerListType cmdbIntegerListType) {
    }

    public void visit(CmdbTypeDef typeDef) {
    }

    public void visit(CmdbEnum enumType) {
    }

    public void visit(CmdbList listType) {
    }

    public void visit(CmdbExternalResource typeDef) {
    }
}
