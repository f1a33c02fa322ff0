package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * The representative of all visualizable (named , descriptable ...) items.
 */
public interface ClassModelVisualisableEntity extends ClassModelNamedEntity {
	/**
     * Gets the displayed name of this visual entity.
     * @return displayed name that is different from the actual name.
     */
    public String getDisplayName();

	/**
	 * Gets the description of this visual entity.
	 * @return description of this visual entity.
     */
    public String getDescription();
}
