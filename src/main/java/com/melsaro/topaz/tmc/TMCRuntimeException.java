package com.melsaro.topaz.tmc;

/**
 * Unchecked failure of the TMC layer, for paths that cannot declare a checked exception.
 */
public class TMCRuntimeException extends RuntimeException
{
	/**
	 * Unrelated to TMCException; code that must handle both failures needs two catch clauses.
	 */
	public TMCRuntimeException(String message)
	{
		super(message);
	}
}
