/*
 * Static factory for CmdbInstance: generateInstance builds a new, not yet started instance from a
 * customer ID, the shared tasks manager and a customer config that must be non-null.
 */
package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CmdbInstanceFactory {
	
	public static final CmdbInstance restoreInstance(CmdbCustomerID customerID) {
		throw new UnsupportedOperationException("wasn't implemented");
	}
	
	public static final CmdbInstance generateInstance(CmdbCustomerID customerID, 
			  										  TasksManager tasksManager, CustomerConfig customerConfig) {
		return new CmdbInstance(customerID, tasksManager, customerConfig);
	}
}
