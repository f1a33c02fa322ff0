/*
 * A CTdException subtype whose four constructors pass an optional message and cause straight to
 * CTdException; none of them takes an int code.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CFileSystemException extends CTdException
{
	public CFileSystemException()
	{
		super();
	}

	public CFileSystemException(String message)
	{
		super(message);
	}

	public CFileSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CFileSystemException(Throwable cause)
	{
		super(cause);
	}
}
