package com.melsaro.security.authentication;

import com.melsaro.security.ProcessingException;

/**
 * The AuthinticationStrategy interface - every authinication strategy is represented by it. 
 *    
 */
public interface AuthenticationStrategy
{
    /**
     * validate(LoginContext) - gets the LoginContext object and return the Token Object.
     * The actual behavior of such a method is dependent on the chosen authentication 
     * implementation. The intended use for such an object is to be passed to the Authorization
     * function in order to check if the entity can perform a given action. 
     * 
     * @param loginCtx - the LoginContext object. 
     * @return An AuthenticationContext object that contains the needed information that will be used
     * for authorization purposes.
     * @throws AuthenticationException in case the given data is invalid.
     * @throws ProcessingException in case the validation can't be processed.
     */
    AuthenticationContext validate(LoginContext loginCtx) throws
    AuthenticationException,  ProcessingException;
}
