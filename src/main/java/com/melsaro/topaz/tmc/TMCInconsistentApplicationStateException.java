package com.melsaro.topaz.tmc;

/**
 * Thrown when the stored data does not match what the application expects, e.g. a record
 * that was removed while it was being worked with.
 */
public class TMCInconsistentApplicationStateException extends TMCException
{
	/**
	 * Checked, unlike the client state exception, so callers must handle it.
	 */
	public TMCInconsistentApplicationStateException(String message)
	{
		super(message);
	}
}
