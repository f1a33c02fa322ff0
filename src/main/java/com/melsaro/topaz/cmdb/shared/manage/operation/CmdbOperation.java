/*
 * Contract for a unit of work: it names itself, reports whether it is periodic and which task
 * queue runs it, executes against a CommonManager into a response, and can be updated from a
 * response.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

public interface CmdbOperation{

	public String getOperationName();
	public boolean isPeriodicOperation();
	public String getExecutionTaskQueueName();
	public void execute(CommonManager commonManager,CmdbResponse response) throws CmdbResponseException;
	public void updateWithResponse(CmdbResponse response);
}
