/*
 * Base for model queries. Execution passes the generic subsystem manager to a subclass hook as a
 * ModelQueryManager, and every subclass that does not override the name reports the same task
 * queue.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.query.ModelQuery;

public abstract class AbstractModelQuery extends AbstractModelOperation implements ModelQuery
{
	public String getExecutionTaskQueueName()
	{
		return "Model Query Task";
	}

	/**
	 * The cast is unchecked, so a manager that is not a ModelQueryManager raises
	 * ClassCastException before the hook runs.
	 */
	protected void doExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse) throws CmdbException
	{
		executeModelQuery((ModelQueryManager) subsystemManager, cmdbResponse);
	}

	/**
	 * Hook for the subclass's query work; it declares no checked exceptions, so it cannot throw
	 * CmdbException.
	 */
	protected abstract void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse cmdbResponse);
}
