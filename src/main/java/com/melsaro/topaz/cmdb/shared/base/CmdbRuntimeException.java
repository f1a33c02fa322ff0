package com.melsaro.topaz.cmdb.shared.base;

/**
 * Unchecked CMDB exception for failures callers are not expected to handle.
 */
public class CmdbRuntimeException extends RuntimeException
{
	/**
	 * Does not extend CmdbException and carries no error code, so catching CmdbException does not
	 * catch it.
	 */
	public CmdbRuntimeException()
	{
	}

	public CmdbRuntimeException(String message)
	{
		super(message);
	}

	public CmdbRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CmdbRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
