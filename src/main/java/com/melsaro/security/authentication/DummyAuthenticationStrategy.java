package com.melsaro.security.authentication;

import com.melsaro.security.ProcessingException;

/**
 * A Very basic AuthenticationStrategy implementation for testing purposes. 
 * This is a DummyAuthenticationStrategy implementation that only checks if
 * a LoginContext was passed and not null, and returns a context on such cases.
 * 
 * 
 */

public class DummyAuthenticationStrategy implements AuthenticationStrategy
{
    /**
     * 
     * validate(LoginContext) - A very simple implementation of the AuthenticationStrategy.
     * This is very dumb implementation, and it will return an AuthenticationContext if any
     * loginCtx parameter was supplied.
     * 
     * @see com.melsaro.security.authentication.AuthenticationStrategy#validate(LoginContext)
     *
     */
    public AuthenticationContext validate(LoginContext loginCtx) throws AuthenticationException, ProcessingException
    {
        // Any non-null context is accepted; no credential is checked.
        if (loginCtx != null)
        {
            // The token is only the login name with a fixed suffix; a null login gives "null -->
            // OK".
            return new AbstractAuthenticationContext(loginCtx.getLogin() + " --> OK");
        }
        
        // A null context is the only case that fails.
        throw new AuthenticationException("LoginContext is null");   
    }

}
