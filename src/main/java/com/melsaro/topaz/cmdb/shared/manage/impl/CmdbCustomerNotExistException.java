package com.melsaro.topaz.cmdb.shared.manage.impl;

/**
 * The request's customer is not loaded in the CMDB server.
 */
public class CmdbCustomerNotExistException extends CmdbResponseException
{
	/**
	 * Built without a request id, so getID of this response is null.
	 */
	public CmdbCustomerNotExistException(String message)
	{
		super(message);
	}

	public CmdbCustomerNotExistException(String message, String requestID)
	{
		super(message, requestID);
	}
}
