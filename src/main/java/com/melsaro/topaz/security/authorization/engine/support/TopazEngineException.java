/*
 * An AuthorizationException subtype that can carry the AuthorizationContext in which the error
 * arose. Constructors without a context parameter store null.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.integration.AuthorizationContext;

public class TopazEngineException extends AuthorizationException
{				
	/**
	 * Final and set by every constructor; null when no context was passed.
	 */
	private final AuthorizationContext authorizationContext;

	public TopazEngineException(String message, AuthorizationContext authorizationContext) 
	{
		super(message);
		this.authorizationContext = authorizationContext;
	}

	/**
	 * Takes the cause first and the message last, but hands them to super in message, cause order.
	 */
	public TopazEngineException(Throwable cause, AuthorizationContext authorizationContext, String s)
	{
		super(s, cause);
		this.authorizationContext = authorizationContext;
	}

	public TopazEngineException(String message, Throwable e) 
	{
		super(message,e);
		this.authorizationContext = null;
	}
	
	public TopazEngineException(String s)
	{
		super(s);
		this.authorizationContext = null;
	}

}
