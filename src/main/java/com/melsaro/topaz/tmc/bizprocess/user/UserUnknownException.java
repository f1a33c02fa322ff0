package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.tmc.TMCException;

/**
 * The exception indicates that the user cannot be found in the system 
 */

public class UserUnknownException extends TMCException
{
	/**
	 * Creates the exception with no detail message.
	 */
	public UserUnknownException()
	{
		super();	
	}
	
	/**
	 * Creates the exception with a detail message, for example the user that was looked up.
	 */
	public UserUnknownException(String message)
	{
		super(message);
	}	
}
