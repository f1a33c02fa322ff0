/*
 * Exception raised by the user property helper when a stored property value cannot be parsed or a
 * write to the property table cannot proceed.
 */
package com.melsaro.topaz.tmc.bizprocess.users.helpers;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class UserPropertiesException extends MercuryException
{
	public UserPropertiesException(String msg)
	{
		super(msg);
	}

	public UserPropertiesException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}
}
