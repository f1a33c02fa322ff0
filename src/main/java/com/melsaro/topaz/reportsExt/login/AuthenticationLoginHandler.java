package com.melsaro.topaz.reportsExt.login;

import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.site.handlers.HandlerResponse;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface to be implemented by an object which supports direct authentication (i.e from the "login" page) - i.e by
 * authenticationDelegate.authenticate() API. <BR>
 * 
 * <P>
 * <B>Handling</B> of the request is done in 3 steps:<BR>
 * <OL>
 * <LI>Parse parameters in the request and initialize the state of the object - this is done in initParams()
 * <LI>Handle successful authentication of a user - done in loginPassed(). Failed authentication in loginFailed().
 * <LI>Handle errors in the handling of the request (after authentication). done in loginError()
 * </OL>
 * 
 * <P>
 * 
 * A handler which implements this interface should also be derived from AuthenticationLoginHandlerAdapter which
 * implements some common functionality of such a handler
 * 
 * @see AuthenticationLoginHandlerAdapter
 */
public interface AuthenticationLoginHandler
{
   /**
    * Return the name of parameters of the HTTP request which are mandatory
    * 
    * @return names of the mandatory request parameters
    */
   public String[] getMandatoryKeyNames();

   /**
    * Gets the relevant arguments for authentication from the request.
    * <P>
    * 
    * @param request
    * @param verifyParams
    * @throws IllegalArgumentException
    * @return LoginContext value to be used by individual authenticators (see authentication package).
    */
   public LoginContext initParams(HttpServletRequest request, boolean verifyParams) throws IllegalArgumentException;

   /**
    * Gets the relevant arguments for authentication from the request. Implicit testing of mandatory parameters
    * verification is performed
    * <P>
    * 
    * @param request
    * @throws IllegalArgumentException
    * @return LoginContext value to be used by individual authenticators (see authentication package).
    */
   public LoginContext initParams(HttpServletRequest request) throws IllegalArgumentException;

   /**
    * A hook for handling the case of successful login.
    * <P>
    * The authenicated user is provided
    * 
    * @param authenticationContext
    * @param provision
    * @exception LoginHandlerException
    * @return handler response for the current request
    */
   public HandlerResponse loginPassed(AuthenticationContext authenticationContext, boolean provision)
      throws LoginHandlerException;

   /**
    * A hook for handling errors in login/authentication. The relevant auth. exception is also passed
    * <P>
    * 
    * @param error
    * @exception LoginHandlerException
    * @return HandlerResponse
    */
   public HandlerResponse loginFailed(AuthenticationException error) throws LoginHandlerException;

   /**
    * A hook for handling errors that occurred while handling the login request
    * <P>
    * 
    * @param err
    * @return HandlerResponse
    */
   public HandlerResponse loginError(LoginHandlerException err);

}
