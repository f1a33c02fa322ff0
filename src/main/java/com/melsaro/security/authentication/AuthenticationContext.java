package com.melsaro.security.authentication;

import java.io.Serializable;

/**
 * The AuthenticationContext (a.k.a. Token). 
 * 
 * 
 */
public interface AuthenticationContext extends Serializable
{
    /**
     * A constant declared in an interface is implicitly static and final, so implementing classes
     * see this value as their serialVersionUID.
     */
    long serialVersionUID = -6270627381021849788L;

    /**
     * @return Returns the authentication information (such as SessionID, User dbI...
     * according to each implementation. The important thing is, that this will be the
     * object that will be used in order to retrive the 
     * needed information for each implementation of this interface.
     */
    String getToken();
    
}
