/*
 * TMCException subtype signalling that a profile instance may not be created, raised with or
 * without a message.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCException;

public class ProfileInstanceCreationNotAllowedException extends TMCException 
{
	public ProfileInstanceCreationNotAllowedException()
	{
	}
	
	
	public ProfileInstanceCreationNotAllowedException(String s)
	{
		super(s);
	}
}
