/*
 * Callback contract for fine-grained class-model changes: class definitions, valid links and type
 * definitions each get add, update and remove callbacks, nine in all, on top of the generic
 * fine-grained listener contract.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Implementors of this interface must be thread-safe!
 *
 */
public interface CmdbClassModelChangeListenerFineGrained extends CmdbChangeListenerFineGrained {

    /**
     * Class callbacks get a CmdbClassDefinition, which names the super class as a string rather
     * than a resolved CmdbClass.
     */
    public void onAddClass(CmdbClassDefinition cmdbClass);

    public void onRemoveClass(CmdbClassDefinition cmdbClass);

    public void onUpdateClass(CmdbClassDefinition cmdbClass);


    public void onAddValidLink(CmdbValidLink validLink);

    public void onUpdateValidLink(CmdbValidLink validLink);

    public void onRemoveValidLink(CmdbValidLink validLink);


    public void onAddTypeDef(CmdbTypeDef type);

    public void onUpdateTypeDef(CmdbTypeDef type);

    public void onRemoveTypeDef(CmdbTypeDef type);
}
