/*
 * Routes model topology queries: the generic execution hook casts the subsystem manager to the
 * topology manager and hands it, with the response, to the subclass's queryModelTopology, which
 * computes, stores and adds the results. Subclasses that don't override the queue name all run
 * under one task queue.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.ModelTopologyQuery;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

/**
 * Base class for model topology queries.
 */
public abstract class AbstractModelTopologyQuery extends AbstractModelOperation implements ModelTopologyQuery
{
	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation#getExecutionTaskQueueName()
	 */
	public String getExecutionTaskQueueName()
	{
		return "Model Topology Task";
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation#doExecute(com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager, com.melsaro.topaz.cmdb.shared.manage.CmdbResponse)
	 */
	protected void doExecute(SubsystemManager subsystemManager, CmdbResponse toFill) throws CmdbException
	{
		// The cast requires the caller to pass a ModelTopologyManager; any other subsystem manager
		// raises a ClassCastException here.
		queryModelTopology((ModelTopologyManager) subsystemManager, toFill);
	}
}
