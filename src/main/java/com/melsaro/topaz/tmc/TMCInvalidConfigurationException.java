package com.melsaro.topaz.tmc;

/**
 * Thrown when the installation or its settings do not allow an operation (missing parser,
 * bad setting values...).
 */
public class TMCInvalidConfigurationException extends TMCException
{
	public TMCInvalidConfigurationException(String message)
	{
		super(message);
	}
}
