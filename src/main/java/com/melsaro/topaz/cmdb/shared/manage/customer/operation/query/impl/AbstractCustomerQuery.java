/*
 * Base for customer queries: it names the task queue the operation runs on and, when executed,
 * casts the global manager it is given to CustomerQueryManager and hands it with the response to
 * customerQueryExecute.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.impl.AbstractCustomerOperation;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.CmdbCustomerQuery;

/**
 * Base of the customer queries; they run on the customer query management task.
 */
public abstract class AbstractCustomerQuery extends AbstractCustomerOperation implements CmdbCustomerQuery
{
	public String getExecutionTaskQueueName()
	{
		return "Customer Query Management Task";
	}

	protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		// A manager of any other type fails here with ClassCastException.
		customerQueryExecute((CustomerQueryManager) manager, response);
	}
}
