/*
 * Base for customer updates: it holds the customer id the update acts on and names the task queue
 * the update runs on. When executed, it casts the global manager to CustomerManager and passes it
 * with the response to customerUpdateExecute. Subclasses read the id through getCustomerID.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.impl.AbstractCustomerOperation;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.CmdbCustomerUpdate;

/**
 * Base of the customer updates (load, unload...); they run on the customer management task.
 */
public abstract class AbstractCustomerUpdateOperation extends AbstractCustomerOperation implements CmdbCustomerUpdate
{
	private final CmdbCustomerID _customerID;

	protected AbstractCustomerUpdateOperation(CmdbCustomerID customerID)
	{
		// Checked once at construction; the field is final, so getCustomerID never returns null to
		// subclasses.
		if (customerID == null) {
			throw new IllegalArgumentException("Attempt to create customer update with null customer id");
		}
		_customerID = customerID;
	}

	/**
	 * The customer this update acts on.
	 */
	protected CmdbCustomerID getCustomerID()
	{
		return _customerID;
	}

	public String getExecutionTaskQueueName()
	{
		// A different queue name from the one customer queries return.
		return "Customer Management Task";
	}

	protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		// A manager of any other type fails here with ClassCastException.
		customerUpdateExecute((CustomerManager) manager, response);
	}
}
