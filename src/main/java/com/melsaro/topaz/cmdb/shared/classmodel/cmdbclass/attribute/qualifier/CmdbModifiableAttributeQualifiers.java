package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

/**
 * Container for modifiable attribute qualifier.
 */
public interface CmdbModifiableAttributeQualifiers
	extends CmdbAttributeQualifiers {
	
	/**
	 * Gets the corresponding read only version of attribute qualifier
	 * 
	 * @return attribute qualifiers
	 */
	public CmdbAttributeQualifiers getReadOnlyAttributeQualifiers();

	/**
	 * Add a attribute qualifier to the container.
	 * 
	 * @param attributeQualifier the attribute qualifier
	 */
	public void add(CmdbAttributeQualifier attributeQualifier);

	/**
	 * Remove a attribute qualifier from the container.
	 * 
	 * @param attributeQualifier the attribute qualifier need to remove
	 * @return true: remove succeed; false: the attribute qualifier doesn't exist in the container;
	 */
	public boolean remove(CmdbAttributeQualifier attributeQualifier);

	/**
	 * Removes every attribute qualifier from the container.
	 */
	public void removeAll();
}
