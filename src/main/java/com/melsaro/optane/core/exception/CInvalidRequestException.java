/*
 * A CTdException subtype with no fields or logic; every constructor forwards to the CTdException
 * constructor of the same shape.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CInvalidRequestException extends CTdException
{
	public CInvalidRequestException()
	{
		super();
	}

	public CInvalidRequestException(String message)
	{
		super(message);
	}

	public CInvalidRequestException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CInvalidRequestException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * The only constructor here that takes an int, passed on with the message to CTdException.
	 */
	public CInvalidRequestException(String message, int code)
	{
	    super(message, code);
	}
}
