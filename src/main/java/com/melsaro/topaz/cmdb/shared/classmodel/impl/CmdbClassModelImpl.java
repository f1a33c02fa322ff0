/*
 * Concrete class model built from a definition by the base class; copying goes through the
 * definition's deep read-only copy. After Java deserialization, readResolve rebuilds the valid
 * links cache before the object is returned. The ancestor, descendant and children queries throw
 * UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;

import java.io.ObjectStreamException;

/**
 * Class Model.
 *
 */
class CmdbClassModelImpl extends AbstractClassModel {

    CmdbClassModelImpl(CmdbClassModelDefinition classModelDefinition) {
        super(classModelDefinition);
    }

    /**
     * Builds a new model from the deep read-only copy of the source's definition instead of
     * sharing the source model.
     */
    public CmdbClassModelImpl(CmdbClassModelImpl classModel) {
        this((CmdbClassModelDefinition) classModel.getClassModelDefinition().getDeepReadOnlyCopy());
    }

    /**
     * Creates a new data factory on every call; none is kept on the model.
     */
    public DataFactory getDataFactory() {
       return DataFactoryCreator.create(this);
    }

    /**
     * Java serialization calls this on the deserialized object; it recreates the cache from the
     * restored state and returns the same instance.
     */
    private Object readResolve() throws ObjectStreamException {
        // setup the valid links cache.
        setValidLinksCache(createValidLinksCache());
        return this;
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    public CmdbClasses getAllAncestors(String className) {
        throw new UnsupportedOperationException("");
    }

    public CmdbClasses getAllDescendants(String className) {
        throw new UnsupportedOperationException("");
    }

    public CmdbClasses getChildren(String className) {
        throw new UnsupportedOperationException("");
    }

}
