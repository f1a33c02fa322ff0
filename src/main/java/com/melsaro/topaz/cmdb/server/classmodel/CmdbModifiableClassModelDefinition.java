/*
 * Declares the changes a class model definition accepts: classes are added, updated or removed,
 * type definitions and valid links are added or removed, and qualifier definitions are added.
 * CmdbModifiableClassModelImpl holds a definition of this kind, changes it one entry at a time and
 * builds its read-only class model from it again after each change.
 */
package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * A class model definition that is built or changed piece by piece, as a persistency loads it.
 */
public interface CmdbModifiableClassModelDefinition extends CmdbClassModelDefinition {

    void addClass(CmdbClassDefinition cmdbClass);

    void updateClass(CmdbClassDefinition cmdbClass);

    void removeClass(String className);

    void addTypeDef(CmdbTypeDef typeDef);

    /**
     * There is no update for type definitions here, so a type definition is replaced by removing
     * it by name and then adding the new one.
     */
    void removeTypeDef(String typeDefName);

    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    /**
     * The implementation in this package throws UnsupportedOperationException from these three
     * qualifier adds.
     */
    void addClassQualifierDef(CmdbClassQualifierDef classQualifier);

    void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier);

    void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier);
}
