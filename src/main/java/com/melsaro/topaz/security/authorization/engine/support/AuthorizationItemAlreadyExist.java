/*
 * A TopazEngineException subtype whose two constructors pass the message, and optionally an
 * authorization context, to the parent.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.integration.AuthorizationContext;

public class AuthorizationItemAlreadyExist extends TopazEngineException 
{		
	public AuthorizationItemAlreadyExist(String message, AuthorizationContext authorizationContext) 
	{
		super(message, authorizationContext);
	}
	
	public AuthorizationItemAlreadyExist(String message) 
	{
		super(message);
	}		
}
