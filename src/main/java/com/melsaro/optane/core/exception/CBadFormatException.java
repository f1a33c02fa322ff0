/*
 * A CTdException subtype with no state or logic of its own; each of its five constructors forwards
 * its arguments unchanged to the matching CTdException constructor.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CBadFormatException extends CTdException
{
	public CBadFormatException()
	{
		super();
	}

	public CBadFormatException(String message)
	{
		super(message);
	}

	public CBadFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CBadFormatException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * The int is handed to CTdException together with the message.
	 */
	public CBadFormatException(String message, int code)
	{
		super(message, code);
	}
}
