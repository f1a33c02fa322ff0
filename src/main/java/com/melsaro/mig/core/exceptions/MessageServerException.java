package com.melsaro.mig.core.exceptions;

/**
*  Base of the errors of the message server.
**/
public class MessageServerException extends MigCoreException
{
	public MessageServerException(String msg)
	{
		super(msg);
	}

	/**
	 * Chains the cause so callers can still reach the original failure.
	 */
	public MessageServerException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public MessageServerException(Throwable t)
	{
		super(t);
	}
}
