/*
 * A CTdException subtype whose five constructors forward their arguments to CTdException and add
 * no state of their own.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CNoSuchParamException extends CTdException
{
	/**
	 * With no explicit call, Java inserts super() here, so this acts like an empty-body super()
	 * call.
	 */
	public CNoSuchParamException()
	{
	}

	public CNoSuchParamException(String message)
	{
		super(message);
	}

	public CNoSuchParamException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CNoSuchParamException(Throwable cause)
	{
		super(cause);
	}
	
	public CNoSuchParamException(String message, int code)
	{
	    super(message, code);
	}

	
}
