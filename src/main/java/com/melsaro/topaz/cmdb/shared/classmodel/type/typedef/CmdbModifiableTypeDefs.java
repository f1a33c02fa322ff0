package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

public interface CmdbModifiableTypeDefs extends CmdbTypeDefs
{
	/**
	 * A read-only view of these declarations, for callers that must not change them.
	 */
	CmdbTypeDefs getReadOnlyTypeDefs();

	/**
	 * add a declaration to the collection of declarations
	 */
	public void add(CmdbTypeDef declaration);

	/**
	 * @param typeDef
	 *            declaration to remove from the collection of declarations.
	 * @return true if the declaration was removed and false otherwise.
	 */
	public boolean remove(CmdbTypeDef typeDef);

	/**
	 * @param name
	 *            declaration name to remove from the collection of declarations.
	 * @return the removed declaration.
	 */
	public CmdbTypeDef removeByName(String name);
}
