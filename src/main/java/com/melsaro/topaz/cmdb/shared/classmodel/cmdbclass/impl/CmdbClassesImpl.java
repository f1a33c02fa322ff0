package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;

class CmdbClassesImpl extends BasicContainerImpl implements CmdbClasses {

    /**
     * Create empty CmdbClassesImpl.
     */
    CmdbClassesImpl() {
    }

    /**
     * Create CmdbClassesImpl according to the giving CmdbClasses.
     *
     * @param cmdbClasses the give CmdbClasses
     */
    public CmdbClassesImpl(CmdbClasses cmdbClasses) {
        super(cmdbClasses);
    }

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
     * @return deep read only copy of this entity
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        // Returns this same instance rather than a new copy.
        return this;
    }

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses#containsClass(String)
     */
    public boolean containsClass(String className) {
        // Lookup goes by entity name through the base container, so the passed string must match
        // the name each entity was stored under.
        return super.hasEntityByName(className);
    }
}
