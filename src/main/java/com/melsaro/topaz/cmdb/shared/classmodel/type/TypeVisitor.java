/*
 * Visitor over the class-model type hierarchy, with one overload per kind of type. A simple type
 * calls several overloads for one accept, from general to specific. AbstractSimpleType.accept
 * first calls visit(CmdbSimpleType); the list and numeric bases then add visit(CmdbSimpleList) or
 * visit(Numeric), and a concrete type may finish with its own overload. For example, accepting
 * CmdbIntegerListType calls visit(CmdbSimpleType), visit(CmdbSimpleList) and
 * visit(CmdbIntegerListType) in that order, so an implementation should expect repeated calls for
 * one type.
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

public interface TypeVisitor {
	
	/**
	 * Called first by AbstractSimpleType.accept, before any more specific overload.
	 */
	void visit(CmdbSimpleType cmdbSimpleType);
	void visit(Numeric numeric);
    void visit(CmdbIntegerType cmdbStringType);    
    void visit(CmdbLongType cmdbStringType);
    void visit(CmdbFloatType cmdbStringType);
    void visit(CmdbDoubleType cmdbStringType);    
    void visit(CmdbStringType cmdbStringType);
    void visit(CmdbXmlType cmdbXmlType);
    void visit(CmdbBooleanType cmdbBooleanType);
    void visit(CmdbDateType cmdbDateType);
    void visit(CmdbBytesType cmdbBytesType);
    
    /**
     * Reached from AbstractCmdbSimpleListType between the general simple-type visit and the
     * concrete list overload.
     */
    void visit(CmdbSimpleList cmdbSimpleList);    
    void visit(CmdbStringListType cmdbStringListType);
    void visit(CmdbIntegerListType cmdbIntegerListType);
    
    void visit(CmdbTypeDef typeDef);
    void visit(CmdbEnum enumType);
    void visit(CmdbList listType);
    void visit(CmdbExternalResource typeDef);
}
