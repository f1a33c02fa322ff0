package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Unloads the specified cmdb customer.
 *
 */
public class CmdbCustomerUpdateUnloadCustomer extends AbstractCustomerUpdateOperation {

	/**
	 * Constructor for the CmdbCustomerUpdateUnloadCustomer class. Instances of this objects are 
	 * initialized with all necessary params to allow running unload operation against a cmdb instance.
	 * @param customerID
	 */
	public CmdbCustomerUpdateUnloadCustomer(CmdbCustomerID customerID) {
		// Only the ID is kept; how an unknown or already unloaded customer is handled is left to
		// the manager.
		super(customerID);
	}

	
	
	public String getOperationName() {
		return new StringBuffer().append("Cmdb customer update: unload customer with id [" ).append(getCustomerID()).append("]").toString();
	}

	
	
	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// The response is not filled, so the client gets no result from an unload.
		cmdbCustomerManager.unloadCustomer(getCustomerID());
	}
}
