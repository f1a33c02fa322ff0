package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * The modifiable representative of all visualizable (namable , descriptable ...) items.
 */
public interface ClassModelModifiableVisualisableEntity extends ClassModelModifiableNamedEntity, ClassModelVisualisableEntity {
	/**
     * Sets the displayed name of this visual entity.
     * @param displayName displayed name that is different from the actual name.
     */
    void setDisplayName(String displayName);

	/**
	 * Sets the description of this visual entity.
	 * @param description description of this visual entity.
     */
    void setDescription(String description);
}
