package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * Represents the ability of the managed entity to be changed by the application.
 */
public interface ClassModelChangeManagementEntity extends ClassModelEntity {
	/**
	 * Determines if the entity was created by the factory.
	 * @return true if created by factory, otherwise false.
     */
	Boolean isCreatedByFactory();

	/**
	 * Determines if the entity was modified by the application user.
	 * @return true if modified by the application user.
     */
	Boolean isModifiedByUser();
}
