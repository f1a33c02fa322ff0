package com.melsaro.topaz.cmdb.shared.manage.impl;

/**
 * No response came for the request within the time allowed.
 */
public class CmdbTimeOutRequestException extends CmdbResponseException
{
	public CmdbTimeOutRequestException(String message, String requestID)
	{
		// getID returns the id of the request that got no response.
		super(message, requestID);
	}
}
