package com.melsaro.topaz.tmc;

/**
 * Thrown when a client (agent, host) reports or is in a state that does not match its records.
 * Unchecked, as the version lookups that raise it do not declare it.
 */
public class TMCInconsistentClientStateException extends RuntimeException
{
	/**
	 * Not a TMCException, so catch blocks for TMCException do not catch it.
	 */
	public TMCInconsistentClientStateException(String message)
	{
		super(message);
	}
}
