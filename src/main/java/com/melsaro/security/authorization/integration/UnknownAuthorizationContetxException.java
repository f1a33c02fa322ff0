package com.melsaro.security.authorization.integration;

import com.melsaro.security.authorization.AuthorizationException;

/**
 * UnknownAuthorizationContetxException is thrown when the
 * authorization context could not be found in the system's context
 */
public class UnknownAuthorizationContetxException
	extends AuthorizationException {

	/**
	 * Context the lookup failed for; may be null if the caller passed none.
	 */
	AuthorizationContext authorizationContext ;

	public UnknownAuthorizationContetxException(
		String msg,
		AuthorizationContext context) {
            super(msg);
            this.authorizationContext = context;
	}

	public AuthorizationContext getAuthorizationContext () {
            return authorizationContext;
	}

}
