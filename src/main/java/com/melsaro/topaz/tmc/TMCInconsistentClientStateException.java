package com.melsaro.topaz.tmc;

/**
 * Thrown when a client (agent, host) reports or is in a state that does not match its records.
 */
public class TMCInconsistentClientStateException extends TMCException
{
	public TMCInconsistentClientStateException(String message)
	{
		super(message);
	}
}
