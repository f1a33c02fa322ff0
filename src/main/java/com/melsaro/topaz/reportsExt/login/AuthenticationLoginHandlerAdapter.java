package com.melsaro.topaz.reportsExt.login;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCResponseWrapper;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * Supports authentication and login triggered by the standard Login page.
 */
public abstract class AuthenticationLoginHandlerAdapter implements AuthenticationLoginHandler{
    /**
     * Per-request state: initParams fills these fields and loginPassed, loginFailed and loginError
     * read them, so initParams must run first on the same instance.
     */
    protected static final Log _CAT = LogFactory.getEasyLog(AuthenticationLoginHandlerAdapter.class);
   protected String _userName;
   protected String _userPassword;

   protected String _successForwardURL;
   protected String _failedLoginURL;
   protected String _defaultFailedLoginURL;

   // names of HTTP request parameters supported by this handler
   protected static String USERLOGIN_KEY = "userlogin";
   protected static String USERPWD_KEY = "userpassword";
   
   protected final String FORWARD_URL_KEY = "forward_url";

   protected ManagementProxy _managementProxy;
   protected TSSessionProxy _sessionContProxy;
   
   public String[] getMandatoryKeyNames()
   {
      String mandatoryKeyNames[] = new String[]
      { USERLOGIN_KEY, USERPWD_KEY };
      return mandatoryKeyNames;
   }
   
   public LoginContext initParams(HttpServletRequest httpRequest, boolean verifyParams) throws IllegalArgumentException
   {
      initParamsCommon(httpRequest, verifyParams);
      // Set after parsing so that _getFailedLoginURL has a fallback whenever err_url is missing or
      // not a local URL.
      _defaultFailedLoginURL = LoginHandler.LOGIN_FAILED_URL;

      LoginContext loginContext = new TMCLoginContext( _userName, _userPassword );
      return loginContext;
   }

   /**
    * Gets the relevant arguments for authentication from the request. Implicit testing of mandatory parameters
    * verification is performed
    * 
    * <P>
    * 
    * @param httpRequest
    */
   public LoginContext initParams(HttpServletRequest httpRequest) throws IllegalArgumentException
   {
      return this.initParams(httpRequest, true);
   }

   /**
    * Common actions for initializing the request parsing upon construction. i.e initParams()
    * <P>
    * 
    * @param httpRequest
    */
   protected void initParamsCommon(HttpServletRequest httpRequest)
   {
      initParamsCommon(httpRequest, true);
   }

   /**
    * With verifyParam false nothing is checked, so _userName and _userPassword may be null and go
    * into the login context as they are.
    */
   protected void initParamsCommon(HttpServletRequest httpRequest, boolean verifyParam)
   {
      if(verifyParam)
       validateMandatoryParams(httpRequest);
      
      _userName = httpRequest.getParameter(USERLOGIN_KEY);
      _userPassword = httpRequest.getParameter(USERPWD_KEY);
      _successForwardURL = httpRequest.getParameter(FORWARD_URL_KEY);
      _failedLoginURL = httpRequest.getParameter("err_url");
      if (_CAT.isDebugEnabled() && null!=_failedLoginURL) 
       _CAT.debug(new StringBuffer("received failed_login_url:").append(_failedLoginURL).toString()); 
      
      // obtain a reference to the user's settings to access all user specific settings
      _managementProxy = new ManagementProxy(httpRequest);
      _sessionContProxy = new TSSessionProxy(httpRequest);

      // now check to see if a user is already logged in. If a different user logs in on this session,
      // the old session is invalidated and a new one is created.

      UserTBP userTBP = _sessionContProxy.getUserTBP();
      if(userTBP != null)
      {
         // Locking the session's UserTBP serializes concurrent logins that share this session
         // while the user check and the possible invalidation run.
         synchronized(userTBP)
         {
            try
            {
               // Am I trying to reconnect with the same user?
               String origName = TMCResponseWrapper.getString(userTBP.getUserLogin());
               String userLogin = getLoginName(httpRequest);
               _CAT.debug(new StringBuffer("User's original login name is:").append(origName).append(" and the new login name is:").append(userLogin).toString());
               // Names compare case-insensitively. getLoginName gives "" when userlogin is absent,
               // so such a request counts as a different user and also replaces the session.
               if(!origName.equalsIgnoreCase(userLogin))
               {
                  //invalidate the current session
                  httpRequest.getSession(false).invalidate();
                  // create a new session and new management proxy objects
                  httpRequest.getSession(true);
                  // Both proxies are built again after the new session exists, replacing the ones
                  // created for the invalidated session.
                  _managementProxy = new ManagementProxy(httpRequest);
                  _sessionContProxy = new TSSessionProxy(httpRequest);
                  _CAT.debug(new StringBuffer("The user: ").append(userLogin).append(" is accessing an existing session.").toString());            
               }
            }
            catch(TMCException e)
            {
               // Lookup failures are only logged at debug level; the existing session is kept.
               _CAT.debug(new StringBuffer("Can't get user loggin name from TMC for user ").append(getLoginName(httpRequest)).toString(), e);
            }
            catch(RemoteException e)
            {
               _CAT.debug(new StringBuffer("Can't verify user already logged in for user ").append(getLoginName(httpRequest)).toString(), e);
            }
         } // user
      }//user!=null
   }

   /**
    * Never returns null: a missing userlogin parameter yields "".
    */
   String getLoginName(HttpServletRequest httpRequest) {
      String retVal = httpRequest.getParameter(USERLOGIN_KEY);
      if (null == retVal)
         retVal = "";
      return retVal;
   }

   /**
    * Checks for missing request parameters
    * 
    * <P>
    * 
    * @param httpRequest
    * @throws IllegalArgumentException
    */
   protected void validateMandatoryParams(HttpServletRequest httpRequest) throws IllegalArgumentException
   {
      boolean isMissingParams = false;
      String[] mandatoryKeyNames = getMandatoryKeyNames();
      StringBuffer errMsg = new StringBuffer();

      // Only a null parameter counts as missing; an empty value passes. All missing names are
      // collected before throwing, e.g. "Missing paramter(s): userlogin, userpassword".
      for (int i = 0; i < mandatoryKeyNames.length; i++)
      {
         String key = mandatoryKeyNames[i];
         if (httpRequest.getParameter(key) == null)
         {
            isMissingParams = true;
            if (errMsg.length() > 0)
               errMsg.append(", ");
            errMsg.append(key);
         }
      }
      if (isMissingParams)
      {
         errMsg.insert(0, "Missing paramter(s): ");
         throw new IllegalArgumentException(errMsg.toString());
      }
   }

   /**
    * A hook for handling the case of successful authentication of the requesting user. i.e overriding implmentations
    * need not to account for authentication but only provide post successful authentication actions which are
    * relevant for the specific application.
    * <P>
    * 
    * Upon success forward the htttpRequest to the URL specified in the forward_url paramter.
    * 
    * @param authenticationContext
    * @param provision true if the authenticated user is new (not found in Topaz)
    * @return LoginHandlerResponse
    */
   public HandlerResponse loginPassed(AuthenticationContext authenticationContext, boolean provision) throws LoginHandlerException
   {
      // An authenticated user unknown to Topaz is not created here; the exception ends the login.
      if(provision)
       throw new LoginHandlerException("User was authenticated but was not found in Topaz.");

      if (_successForwardURL == null || !DefaultCustomerHandler.isLocalForwardUrl(_successForwardURL))
      {
         // default success page
         _successForwardURL = "/DefaultCustomer.jsp";
      }
      HandlerResponse handlerResponse = new HandlerResponse(_successForwardURL);
      return handlerResponse;
   }

   /**
    * A hook for handling the case of failed authentication and login. Forwards to the failed login URL.
    */
   public HandlerResponse loginFailed(AuthenticationException error) throws LoginHandlerException
   {
      String infoMsg = new StringBuffer("Login failed for user ").append(_userName).append(", redirecting to ").append(_failedLoginURL).toString();
      return _loginFailOrError(error, infoMsg);
   }

   /**
    * A generic hook for handling errors in the request handling.
    * 
    * @return HandlerResponse
    */
   public HandlerResponse loginError(LoginHandlerException err)
   {
      String infoMsg = new StringBuffer("Error while handling login request for user ").append(_userName).append(", redirecting to ").append(_failedLoginURL).toString();
      return _loginFailOrError(err, infoMsg);
   }

   /**
    * Logs the info message and creates a response forwarding to the failed login URL.
    */
   private HandlerResponse _loginFailOrError(Exception error, String infoMsg)
   {
      HandlerResponse handlerResponse = new HandlerResponse();
      _getFailedLoginURL(handlerResponse);
      _CAT.info(infoMsg);
      return handlerResponse;
   }


   /**
    * Sets the failed login URL on the response: the default one is forwarded to, a requested one is redirected to.
    */
   protected void _getFailedLoginURL(HandlerResponse handlerResponse)
   {
      // The default URL is forwarded to inside the server; a caller-supplied err_url is honoured
      // only when _isLocalURL accepts it, and then as a client redirect.
      if(_failedLoginURL==null || !_isLocalURL(_failedLoginURL))
         handlerResponse.setForwardTo(_defaultFailedLoginURL);
      else
      {
         handlerResponse.setIfRedirect(true);
         handlerResponse.setForwardTo(_failedLoginURL);
      }
   }

   /**
    * True if the URL has no scheme and no host, i.e. it stays on this site.
    */
   static boolean _isLocalURL(String url)
   {
      // Characters at or below a space are dropped and backslashes become slashes before checking,
      // so " /\host" is tested as "//host" and rejected.
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < url.length(); i++)
      {
         char c = url.charAt(i);
         if (c > ' ')
            sb.append(c == '\\' ? '/' : c);
      }
      String u = sb.toString();
      if (u.startsWith("//"))
         return false;
      int colon = u.indexOf(':');
      if (colon < 0)
         return true;
      // A colon after a '/', '?' or '#' sits in the path, query or fragment, not in a scheme:
      // "/a:b" is local, "javascript:x" is not. A null url throws, so callers check for null
      // first.
      for (int i = 0; i < colon; i++)
      {
         char c = u.charAt(i);
         if (c == '/' || c == '?' || c == '#')
            return true;
      }
      return false;
   }
}
