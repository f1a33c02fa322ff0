package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.io.Serializable;

/**
 * Who asks the CMDB: the customer the request runs for, the user, and the calling application.
 */
public interface CmdbContext extends Serializable
{
	/**
	 * Null for a context made with CmdbContextImpl's constructor that takes no customer id.
	 */
	CmdbCustomerID getCustomerID();

	/**
	 * Operations the server sends to itself carry -1 here.
	 */
	int getUserID();

	String getCallerApplicationName();
}
