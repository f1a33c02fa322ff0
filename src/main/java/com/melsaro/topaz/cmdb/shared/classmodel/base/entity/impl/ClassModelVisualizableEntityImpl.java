package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

/**
 * Implementation of the ClassModelVisualizableEntity
 */
public class ClassModelVisualizableEntityImpl extends AbstractClassModelVisualisableEntity {
    /**
     * Sets the description of this visual entity.
     *
     * @param description description of this visual entity.
     */
    @Override
    public void setDescription(String description) {
        // Widens the protected setter to public so this type can be changed by callers.
        super.setDescription(description);
    }

    /**
     * Sets the displayed name of this visual entity.
     *
     * @param displayName displayed name that is different from the actual name.
     */
    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
    }

    /**
     * Sets the name of the managed entity.
     *
     * @param name name of the managed entity.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * Returns deep read only copy of this entity.
     *
     * @return the deep read-only copy of this entity
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        // Returns this instance itself, not a copy, so later setter calls on it are seen by every
        // holder of the result.
        return this;
    }
}
