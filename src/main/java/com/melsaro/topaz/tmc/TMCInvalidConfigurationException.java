package com.melsaro.topaz.tmc;

/**
 * Thrown when the installation or its settings do not allow an operation (missing parser,
 * bad setting values...). Unchecked: the parser set-up throws it from methods that declare nothing.
 */
public class TMCInvalidConfigurationException extends TMCRuntimeException
{
	/**
	 * A TMCRuntimeException, not a TMCException: handlers of the checked type miss it.
	 */
	public TMCInvalidConfigurationException(String message)
	{
		super(message);
	}
}
