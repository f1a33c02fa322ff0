package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * A modifiable named entity.
 */
public interface ClassModelModifiableNamedEntity extends ClassModelNamedEntity, ClassModelModifiableChangeManagementEntity {
	/**
	 * Sets the name of the managed entity.
	 * @param name name of the managed entity.
     */
    void setName(String name);
}
