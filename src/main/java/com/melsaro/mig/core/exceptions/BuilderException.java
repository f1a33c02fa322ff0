package com.melsaro.mig.core.exceptions;

/**
*  Thrown when the local message repository cannot be built.
**/
public class BuilderException extends MigCoreException
{
	public BuilderException(String msg)
	{
		super(msg);
	}

	/**
	 * Keeps the cause so the underlying failure stays in the stack trace.
	 */
	public BuilderException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public BuilderException(Throwable t)
	{
		super(t);
	}
}
