/*
 * Exception for service failures. Every constructor passes the shared E_CODE to EMSException, so
 * all instances carry the same error code.
 */
package com.melsaro.sitescope.ems.core.services.tcp;

import com.melsaro.sitescope.ems.core.exception.EMSException;

public class ServiceException extends EMSException 
{
	public static int E_CODE = -1231231;

	public ServiceException(String sErrorMessage) 
	{
		super(E_CODE, sErrorMessage);
	}

	public ServiceException(String sErrorMessage, Throwable cause) 
	{
		super(E_CODE, sErrorMessage, cause);
	}

	public ServiceException(Throwable cause) 
	{
		super(E_CODE, cause);
	}

	public ServiceException()
	{
		super(E_CODE);
	}

}
