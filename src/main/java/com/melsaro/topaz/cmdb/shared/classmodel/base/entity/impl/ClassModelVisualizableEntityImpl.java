package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;

/**
 * Implementation of the ClassModelVisualizableEntity
 */
public class ClassModelVisualizableEntityImpl extends AbstractClassModelVisualisableEntity {
    public ClassModelVisualizableEntityImpl() {
    }

    private ClassModelVisualizableEntityImpl(ClassModelVisualisableEntity visualisableEntity) {
        super(visualisableEntity);
    }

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
        return new ClassModelVisualizableEntityImpl(this);
    }
}
