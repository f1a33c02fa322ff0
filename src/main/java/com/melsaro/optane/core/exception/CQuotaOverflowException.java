/*
 * A CTdException subtype that stores nothing itself; every constructor forwards its arguments to
 * the matching CTdException constructor.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CQuotaOverflowException extends CTdException
{
	public CQuotaOverflowException()
	{
		super();
	}

	public CQuotaOverflowException(String message)
	{
		super(message);
	}

	public CQuotaOverflowException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CQuotaOverflowException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * The int reaches CTdException along with the message.
	 */
	public CQuotaOverflowException(String message, int code)
	{
	    super(message, code);
	}

}
