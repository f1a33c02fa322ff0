/*
 * Optimizes the storage of one customer's cmdb instance on the server side. customerUpdateExecute
 * looks up the instance for the customer ID kept by the superclass. If none is found it throws
 * CmdbCustomerNotExistException; otherwise it calls optimizeStorage on the DAO returned by
 * getDalUtilDAO. The response argument is never written.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbCustomerNotExistException;

/**
 * Optimizes the storage of the specified cmdb customer.
 *
 */
public class CmdbCustomerUpdateOptimizeStorage extends AbstractCustomerUpdateOperation {

	public CmdbCustomerUpdateOptimizeStorage(CmdbCustomerID customerID) {
		super(customerID);
	}

	
	
	public String getOperationName() {
		return new StringBuffer().append("Cmdb customer update: Optimize storage for customer with id [" ).append(getCustomerID()).append("]").toString();
	}

	
	
	public void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException {
		// get the cmdb instance of the specified customer
		CmdbInstance cmdbInstance = cmdbCustomerManager.getCmdbInstance(getCustomerID());
		// A null instance means no customer is found for this ID, so the update stops here, before
		// any DAO is reached.
		if(cmdbInstance == null) {
			throw new CmdbCustomerNotExistException(new StringBuffer().append( "Can't optimize storage, because customer [" ).append(getCustomerID()).append("] doesn't exist !!!").toString());
		}

		cmdbInstance.getDalUtilDAO().optimizeStorage();
	}
}
