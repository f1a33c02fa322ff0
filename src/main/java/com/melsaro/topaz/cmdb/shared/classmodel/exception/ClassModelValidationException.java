package com.melsaro.topaz.cmdb.shared.classmodel.exception;

/**
 * Unchecked, so validation failures propagate through callers without throws clauses.
 */
public class ClassModelValidationException extends ClassModelRuntimeException
{
	public ClassModelValidationException()
	{
	}

	public ClassModelValidationException(String message)
	{
		super(message);
	}

	public ClassModelValidationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ClassModelValidationException(Throwable cause)
	{
		super(cause);
	}
}
