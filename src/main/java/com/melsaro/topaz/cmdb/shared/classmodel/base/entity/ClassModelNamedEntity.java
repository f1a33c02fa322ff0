package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * Represented a named entity.
 */
public interface ClassModelNamedEntity extends ClassModelChangeManagementEntity {
	/**
	 * Returns the name of the managed entity.
	 * @return name of the managed entity.
     */
    public String getName();
    
}
