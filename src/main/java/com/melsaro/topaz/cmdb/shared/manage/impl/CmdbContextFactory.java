/*
 * Static factory that returns CmdbContextImpl instances as CmdbContext; one overload takes a
 * customer ID, the other builds the context from user ID and caller name alone.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CmdbContextFactory
{
	public static CmdbContext createCmdbContext(CmdbCustomerID customerID, int userID, String callerApplicationName) {
		return new CmdbContextImpl(customerID, userID,callerApplicationName);
	}

	public static CmdbContext createCmdbContext(int userID, String callerApplicationName) {
		return new CmdbContextImpl(userID,callerApplicationName);
	}
}
