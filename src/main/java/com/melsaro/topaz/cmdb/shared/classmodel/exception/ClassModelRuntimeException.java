package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbRuntimeException;

/**
 * Unchecked base exception for class model errors, so callers need not declare it.
 */
public class ClassModelRuntimeException extends CmdbRuntimeException
{
	public ClassModelRuntimeException()
	{
	}

	public ClassModelRuntimeException(String message)
	{
		super(message);
	}

	public ClassModelRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ClassModelRuntimeException(Throwable cause)
	{
		super(cause);
	}

}
