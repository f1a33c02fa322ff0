package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Interface for all customer level update operations. 
 *
 */
public interface CmdbCustomerUpdate {
	
	/**
	 * This method should execute the update. the CustomerManager is taken from the server side to allow
	 * execution of the update. 
	 * @param customerManager
	 * @param operationResponse
	 * @throws CmdbException
	 */
	public abstract void customerUpdateExecute(CustomerManager customerManager, CmdbResponse operationResponse) throws CmdbException;
}
