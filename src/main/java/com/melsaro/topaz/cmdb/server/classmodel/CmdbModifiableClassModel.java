package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * A class model that can be changed; it keeps the changes made to it, so they can be committed
 * and published.
 */
public interface CmdbModifiableClassModel extends CmdbClassModel {

    /**
     * Each change below is applied to this model at once and kept, in call order, for getChanges
     * and saveChanges.
     */
    void addClass(CmdbClassDefinition cmdbClass);

    void updateClass(CmdbClassDefinition cmdbClass);

    void removeClass(String className);

    void addTypeDef(CmdbTypeDef typeDef);

    /**
     * Replaces the type definition of the same name.
     */
    void updateTypeDef(CmdbTypeDef typeDef);

    void removeTypeDef(String typeDefName);

    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    /**
     * The changes made to this model since it was created, in the order they were made.
     */
    CmdbChanges getChanges();

    /**
     * Writes the changes made to this model to the class model persistency, in the order they
     * were made, and commits them there.
     */
    void saveChanges(CmdbDalClassModelDAO classModelDAO);
}
