package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * A modifiable change management entity.
 */
public interface ClassModelModifiableChangeManagementEntity extends ClassModelChangeManagementEntity {
	/**
	 * Sets the value that determines if the entity was created by the factory.
	 * @param createdByFactory The value that determines if the entity was created by the factory.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the value that determines if the entity was created by the factory.
     * @param createdByFactory The value that determines if the entity was created by the factory.
     */
    void setCreatedByFactory(Boolean createdByFactory);

	/**
	 * Sets the value that determines if the entity was modified by the application user.
	 * @param modifiedByUser The value that determines if the entity was modified by the application user.
	 */
	void setModifiedByUser(Boolean modifiedByUser);
}
