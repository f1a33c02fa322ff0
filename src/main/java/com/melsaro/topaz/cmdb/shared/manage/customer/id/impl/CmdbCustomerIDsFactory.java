package com.melsaro.topaz.cmdb.shared.manage.customer.id.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

/**
 * Factory implementation for CmdbCustomerIDs.
 *  
 */
public class CmdbCustomerIDsFactory {

	/**
	 * Creates new instance implementing CmdbCustomerIDs.
	 */
	public static CmdbCustomerIDs createCustomerIDs () {
		// Each call returns a new instance, so callers never share one CmdbCustomerIDs object
		// through this factory.
		return new CmdbCustomerIDsImpl();
	}
}
