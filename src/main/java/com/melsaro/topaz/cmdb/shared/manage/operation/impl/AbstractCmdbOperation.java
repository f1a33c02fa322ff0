package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import java.io.Serializable;

/**
 * Base of the operations that run on one customer's subsystem manager. The server hands the
 * manager of the operation's task queue to execute, which passes it on to doExecute.
 */
public abstract class AbstractCmdbOperation implements CmdbOperation, Serializable
{
	public void execute(CommonManager commonManager, CmdbResponse response) throws CmdbResponseException
	{
		doExecute((SubsystemManager) commonManager, response);
	}

	protected abstract void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException;

	/**
	 * Operations run once unless a subclass says otherwise.
	 */
	public boolean isPeriodicOperation()
	{
		return false;
	}

	/**
	 * Client side: a query reads its results back from the response; other operations have
	 * nothing to read.
	 */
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
