package com.melsaro.topaz.cmdb.shared.base;

/**
 * Base exception of the CMDB. It is unchecked, so it passes through code that does not declare it;
 * it may carry the ErrorCode of a failed validation rule.
 */
public class CmdbException extends RuntimeException
{
	private ErrorCode _errorCode;

	public CmdbException()
	{
	}

	public CmdbException(String message)
	{
		super(message);
	}

	public CmdbException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CmdbException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * The only constructor that sets the error code; all the others leave it null.
	 */
	public CmdbException(String message, ErrorCode errorCode)
	{
		super(message);
		_errorCode = errorCode;
	}

	/**
	 * The code of the failed rule, or null when none was given.
	 */
	public ErrorCode getErrorCode()
	{
		return _errorCode;
	}
}
