package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import java.io.Serializable;

/**
 * Base of the operations that run on a global (customer independent) manager of the server.
 */
public abstract class AbstractGlobalOperation implements CmdbGlobalOperation, Serializable
{
	public void execute(CommonManager commonManager, CmdbResponse response) throws CmdbResponseException
	{
		doExecute((GlobalSubsystemManager) commonManager, response);
	}

	protected abstract void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException;

	public boolean isPeriodicOperation()
	{
		return false;
	}

	public void updateWithResponse(CmdbResponse response)
	{
		if (this instanceof CmdbQuery) {
			((CmdbQuery) this).updateQueryWithResponse(response);
		}
	}

	public String toString()
	{
		return getOperationName();
	}
}
