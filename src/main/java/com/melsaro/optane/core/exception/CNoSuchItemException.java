/*
 * A final CTdException subtype with no own state, so every constructor simply forwards its
 * arguments to CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public final class CNoSuchItemException extends CTdException
{
	public CNoSuchItemException()
	{
		super();
	}

	public CNoSuchItemException(String message)
	{
		super(message);
	}

	public CNoSuchItemException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CNoSuchItemException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * The int argument goes to CTdException alongside the message.
	 */
	public CNoSuchItemException(String message, int code)
	{
	    super(message, code);
	}
}
