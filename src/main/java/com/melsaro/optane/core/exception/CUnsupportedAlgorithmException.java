/*
 * A CTdException subtype with no fields or methods; its five constructors each forward their
 * message, cause or int code to CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CUnsupportedAlgorithmException extends CTdException
{
	public CUnsupportedAlgorithmException()
	{
		super();
	}

	public CUnsupportedAlgorithmException(String message)
	{
		super(message);
	}

	public CUnsupportedAlgorithmException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CUnsupportedAlgorithmException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * Message and int are handed on together to CTdException.
	 */
	public CUnsupportedAlgorithmException(String message, int code)
	{
	    super(message, code);
	}

}
