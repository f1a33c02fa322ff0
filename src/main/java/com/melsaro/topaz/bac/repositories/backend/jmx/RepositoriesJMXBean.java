/*
 * Management interface for resetting one repository type or all of them for a customer id given as
 * a string, or cleaning default repositories.
 */
package com.melsaro.topaz.bac.repositories.backend.jmx;

public interface RepositoriesJMXBean
{
	public void resetContextMenuRepository(String sCustId);

	public void resetRulesRepository(String sCustId);

	public void resetTooltipsRepository(String sCustId);

	public void resetDimensionsRepository(String sCustId);

	public void resetAllRepositories(String sCustId);

	public void cleanDefaultRepositories();	
}
