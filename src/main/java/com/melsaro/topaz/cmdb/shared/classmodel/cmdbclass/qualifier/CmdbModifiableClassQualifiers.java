package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

/**
 * Container for modifiable class qualifier.
 */
public interface CmdbModifiableClassQualifiers
	extends CmdbClassQualifiers {
	
	/**
	 * Gets the corresponding read only version of class qualifier
	 * 
	 * @return class qualifiers
	 */
	public CmdbClassQualifiers getReadOnlyClassQualifiers();

	/**
	 * Add a class qualifier to the container.
	 * 
	 * @param classQualifier the class qualifier
	 */
	public void add(CmdbClassQualifier classQualifier);

	/**
	 * Remove a class qualifier from the container.
	 * 
	 * @param classQualifier the class qualifier need to remove
	 * @return true: remove succeed; false: the class qualifier doesn't exist in the container;
	 */
	public boolean remove(CmdbClassQualifier classQualifier);
}
