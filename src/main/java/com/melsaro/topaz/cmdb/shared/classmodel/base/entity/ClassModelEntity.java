package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

import java.io.Serializable;

/**
 * Root of the class model entity types; serializable so entities can be copied or transferred.
 */
public interface ClassModelEntity extends Serializable {

    /**
     * Returns deep read only copy of this entity.
     * @return the deep read-only copy of this entity
     */
    public ClassModelEntity getDeepReadOnlyCopy();    
}
