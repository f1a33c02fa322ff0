package com.melsaro.topaz.tmc;

/**
 * Thrown when reading or writing the data store failed; wraps the underlying (usually SQL) exception.
 */
public class TMCDAOException extends TMCException
{
	public TMCDAOException(Exception cause)
	{
		// The message is the cause's message and may be null; a null cause throws here.
		super(cause.getMessage(), cause);
	}
}
