package com.melsaro.security.authentication;

/**
 * Authentication context holding the token an authentication strategy issued.
 */
public class AbstractAuthenticationContext implements AuthenticationContext
{
    /**
     * Fixed at construction; a null token is stored as it is.
     */
    private final String token;

    public AbstractAuthenticationContext(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
