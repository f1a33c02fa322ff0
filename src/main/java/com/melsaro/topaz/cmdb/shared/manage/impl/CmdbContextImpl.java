/*
 * Holds a caller's customer id, user id and application name in final fields. The three-argument
 * constructor refuses a null id and the two-argument one sets it to null, so a null customer id
 * means the context was made without a customer.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Immutable context; a context made without a customer id has a null customer id.
 */
class CmdbContextImpl implements CmdbContext
{
	private final CmdbCustomerID _customerID;
	private final int _userID;
	private final String _callerApplicationName;

	CmdbContextImpl(CmdbCustomerID customerID, int userID, String callerApplicationName)
	{
		// Callers without a customer must use the two-argument constructor instead.
		if (customerID == null) {
			throw new IllegalArgumentException("Attempt to create context with null customer id");
		}
		_customerID = customerID;
		_userID = userID;
		_callerApplicationName = callerApplicationName;
	}

	CmdbContextImpl(int userID, String callerApplicationName)
	{
		_customerID = null;
		_userID = userID;
		_callerApplicationName = callerApplicationName;
	}

	public CmdbCustomerID getCustomerID()
	{
		return _customerID;
	}

	public int getUserID()
	{
		return _userID;
	}

	public String getCallerApplicationName()
	{
		return _callerApplicationName;
	}

	public String toString()
	{
		// A context without a customer prints "customer ID=null".
		return "{customer ID=" + getCustomerID() + ", user ID=" + getUserID() + ", caller application=" + getCallerApplicationName() + "}";
	}
}
