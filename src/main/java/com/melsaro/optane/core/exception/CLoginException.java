/*
 * A CTdException subtype whose constructors only forward to CTdException; being final, it cannot
 * be extended further.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public final class CLoginException extends CTdException
{
	public CLoginException()
	{
		super();
	}

	public CLoginException(String message)
	{
		super(message);
	}

	public CLoginException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CLoginException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * Message and int are passed together to CTdException.
	 */
	public CLoginException(String message, int code)
	{
	    super(message, code);
	}
}
