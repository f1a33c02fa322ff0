/*
 * Authentication result carrying the user's login, password, an encoding code and a numeric user
 * ID, plus a token identifying the context.
 */
package com.melsaro.topaz.security.authentication;

import com.melsaro.security.authentication.AuthenticationContext;

public interface TopazAuthenticationContext extends AuthenticationContext {
    public abstract String getUser();
    public abstract String getPassword();
    public abstract int getEncoding();
    public abstract int getUserID();
    
    /**
     * Return the token of this authentication context.
     */
    public abstract String getToken();
}
