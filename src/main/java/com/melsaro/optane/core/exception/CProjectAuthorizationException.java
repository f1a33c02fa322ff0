/*
 * A CTdException subtype with no state of its own; each constructor passes its message, cause or
 * int code straight to CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CProjectAuthorizationException extends CTdException
{
	public CProjectAuthorizationException()
	{
		super();
	}

	public CProjectAuthorizationException(String message)
	{
		super(message);
	}

	public CProjectAuthorizationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CProjectAuthorizationException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * Passes the int unchanged to CTdException with the message.
	 */
	public CProjectAuthorizationException(String message, int code)
	{
	    super(message, code);
	}

}
