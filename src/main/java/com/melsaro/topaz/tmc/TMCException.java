package com.melsaro.topaz.tmc;

/**
 * The general checked exception of the TMC business layer. Its subclasses mark the kind of
 * failure (missing or existing values, configuration, data access...).
 */
public class TMCException extends Exception
{
	/**
	 * Subclasses choose which of these constructors they expose.
	 */
	public TMCException()
	{
		super();
	}

	public TMCException(String message)
	{
		super(message);
	}

	public TMCException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public TMCException(Throwable cause)
	{
		// Throwable uses the cause's toString as the message.
		super(cause);
	}
}
