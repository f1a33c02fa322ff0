/*
 * Exposes management operations that reset a customer's repositories, either one type or all four.
 * Each reset parses the customer id string. If it parses to an integer, the repository type and an
 * empty string go to the persistency manager's change notification. A null or non-numeric id does
 * nothing.
 */
package com.melsaro.topaz.bac.repositories.backend.jmx;

import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;

public class RepositoriesJMX implements RepositoriesJMXBean
{
	public void resetContextMenuRepository(String sCustId)
	{
		cleanRepository("contextMenu", sCustId);
	}

	public void resetRulesRepository(String sCustId)
	{
		cleanRepository("rulemap", sCustId);
	}

	public void resetTooltipsRepository(String sCustId)
	{
		cleanRepository("toolTips", sCustId);
	}

	public void resetDimensionsRepository(String sCustId)
	{
		cleanRepository("dimensions", sCustId);
	}

	public void resetAllRepositories(String sCustId)
	{
		resetContextMenuRepository(sCustId);
		resetRulesRepository(sCustId);
		resetTooltipsRepository(sCustId);
		resetDimensionsRepository(sCustId);
	}

	/**
	 * Returns null for null or non-numeric input such as "12a", because the parse exception is
	 * swallowed.
	 */
	private Integer getCustIdFromString(String sCustId)
	{
		Integer nRetVal = null;
		if(sCustId != null)
		{
			try
			{
				nRetVal = new Integer(sCustId);
			}
			catch(Exception e)
			{
				// Swallow
			}
		}
		return nRetVal;
	}

	public void cleanDefaultRepositories()
	{
		RepositoryPersistencyMgr mgr = RepositoryPersistencyMgr.getInstance();

		mgr.cleanDefaultRepository("toolTips");
		mgr.cleanDefaultRepository("rulemap");
		mgr.cleanDefaultRepository("dimensions");
		mgr.cleanDefaultRepository("contextMenu");

		// After the four default repositories are cleaned, customer "0" also gets the same
		// per-type notifications as any other customer.
		resetAllRepositories("0");
	}

	private void cleanRepository(String sRepositoryType, String sCustId)
	{
		Integer nCustId = getCustIdFromString(sCustId);
		if(nCustId != null)
		{
			RepositoryPersistencyMgr mgr = RepositoryPersistencyMgr.getInstance();

			mgr.publishChangeNotification(nCustId, sRepositoryType, "");
		}
	}

}
