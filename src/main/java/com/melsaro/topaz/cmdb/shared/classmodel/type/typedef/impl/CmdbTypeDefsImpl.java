/*
 * Read-side container of type definitions. Lookups by name go through BasicContainerImpl, and the
 * result is cast to CmdbTypeDef.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;

class CmdbTypeDefsImpl extends BasicContainerImpl implements CmdbTypeDefs {

    CmdbTypeDefsImpl() {
        super();
    }

    CmdbTypeDefsImpl(CmdbTypeDefs cmdbTypeDefs) {
        super(cmdbTypeDefs);
    }

    public CmdbTypeDef getCmdbTypeDefByName(String typeDefName) {
        return (CmdbTypeDef) super.getEntityByName(typeDefName);
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        // Returns this same container as its own read-only copy, without copying.
        return this;
    }
}
