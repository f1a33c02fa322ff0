/*
 * Base for deployment operations: the generic doExecute casts the subsystem manager it receives to
 * DeploymentManager and passes it to execute. By default every such operation names the same task
 * queue.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.notification.operation.DeploymentOperation;

public abstract class AbstractDeploymentOperation extends AbstractCmdbOperation implements DeploymentOperation {

	protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
		// A manager that is not a DeploymentManager fails here with ClassCastException.
		execute(((DeploymentManager) manager), response);
	}


	public String getExecutionTaskQueueName() {
		return "Deployment Task";
	}
}
