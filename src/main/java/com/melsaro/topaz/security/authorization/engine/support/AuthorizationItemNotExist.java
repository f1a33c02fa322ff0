/*
 * An UnknownResourceException subtype whose single constructor passes its message to the parent.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.api.UnknownResourceException;

public class AuthorizationItemNotExist extends UnknownResourceException
{			
	public AuthorizationItemNotExist(String s)
	{
		super(s);
	}
}
