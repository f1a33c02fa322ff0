package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * Checked base exception for class model errors.
 */
public class ClassModelException extends CmdbException
{
	public ClassModelException()
	{
	}

	public ClassModelException(String message)
	{
		super(message);
	}

	public ClassModelException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ClassModelException(Throwable cause)
	{
		super(cause);
	}
}
