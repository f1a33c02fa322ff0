/*
 * Declares the writable class model DAO, which adds to the inherited definition lookup. Callers
 * can add qualifier definitions, add, update or remove classes, valid links and type definitions,
 * or apply a whole set of diffs through update. commit and rollback end a series of such changes.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Reads and changes the persisted class model. Changes take effect on commit.
 */
public interface CmdbDalClassModelDAO extends CmdbDalReadOnlyClassModelDAO {

    void commit();

    void rollback();

    void addClassQualifierDef(CmdbClassQualifierDef classQualifier);

    void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier);

    void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier);

    void addClass(CmdbClass cmdbClass);

    void removeClass(String className);

    void updateClass(CmdbClass cmdbClass);

    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    void addTypeDef(CmdbTypeDef typeDef);

    void updateTypeDef(CmdbTypeDef typeDef);

    void removeTypeDef(CmdbTypeDef typeDef);

    /**
     * Takes a whole set of class model diffs in one call, as an alternative to the single add,
     * update and remove methods.
     */
    void update(ClassModelDiffs classModelDiffs);
}
