/*
 * Clears the temporary results held by the TQL result repository cache by calling
 * removeTemporaryResults on it. The command runs on the "Tql Result Repository Map Task" queue and
 * reports itself as periodic.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;

public class TqlCommandResultRepositoryRemoveTemporary extends AbstractTqlCommand {

	public String getOperationName() {
		return "Tql Command: Result Repository Cache Remove Temporary";
	}

	public String getExecutionTaskQueueName() {
		return "Tql Result Repository Map Task";
	}

	public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
		// The manager must be a TqlResultRepositoryCacheManager; any other subsystem manager fails
		// here with a ClassCastException.
		TqlResultRepositoryCacheManager repositoryManager = (TqlResultRepositoryCacheManager) manager;
		repositoryManager.removeTemporaryResults();
	}

	/**
	 * this operation is a periodic one
	 * @return boolean
	 */
	public boolean isPeriodicOperation() {
		// Always true, so this command reports itself as periodic on every call.
		return true; 
	}
}
