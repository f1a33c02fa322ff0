/*
 * Base for subsystem managers that hands the customer ID to AbstractOperationExecutor and also
 * keeps it in its own non-null field.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;

abstract class AbstractCommonSubsystemManager extends AbstractOperationExecutor implements CommonManager
{
	private CmdbCustomerID _customerID;

	public AbstractCommonSubsystemManager(CmdbCustomerID customerID)
	{
		super(customerID);
		setCustomerID(customerID);

	}

	public CmdbCustomerID getCustomerID()
	{
		return _customerID;
	}

	/**
	 * super(customerID) runs before this check, so a null ID reaches the superclass constructor
	 * first.
	 */
	private void setCustomerID(CmdbCustomerID customerID)
	{
		if(null == customerID)
		{
			throw new IllegalArgumentException("customer id null !!!");
		}
		_customerID = customerID;
	}

}
