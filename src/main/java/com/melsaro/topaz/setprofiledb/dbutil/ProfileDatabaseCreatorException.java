package com.melsaro.topaz.setprofiledb.dbutil;

/**
 * Thrown when creating, filling or registering a profile database fails.
 */
public class ProfileDatabaseCreatorException extends Exception
{
	/**
	 * Keeps the message only; the cause-taking constructor below also keeps the underlying failure
	 * for the stack trace.
	 */
	public ProfileDatabaseCreatorException(String message)
	{
		super(message);
	}

	public ProfileDatabaseCreatorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
