package com.melsaro.topaz.reportsExt.login;

import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles the login logic of an AW user (entered to the site using AW forward)
 */
public class TMSAuthenticationLoginHandler extends AuthenticationLoginHandlerAdapter
{
   private static final String HTTP_REQUEST_BV_USERNAME = "username";
   private static final String HTTP_REQUEST_BV_COMPANY = "company";
   private static final String HTTP_REQUEST_BV_EMAIL = "email";
   private static final String HTTP_REQUEST_USER_FULL_NAME = "FullName";
   private static final String HTTP_REQUEST_BV_SESSION_ID = "BV_SessionID";
   private static final String HTTP_REQUEST_BV_ENGINE_ID = "BV_EngineID";
   private static final String HTTP_REQUEST_BV_PORT = "port";
   private static final String HTTP_REQUEST_BV_SERVER_NAME = "BV_callback";

   /**
    * the failed login url
    */
   public static final String BV_LOGIN_FAILED_URL = "/logout.jsp";

   private String _bvUserName, _bvCompany, _bvUserEmail ,_bvUserFullName,_bvSessionID, _bvEngineID, _bvPort, _bvServerName;

   /**
    * get the mandatory parameter names for this implementation
    *
    * @return mandatory keys
    */
   public String[] getMandatoryKeyNames()
	{
		// These five must be present. Company, email and full name are also read but are optional.
		return new String[] {HTTP_REQUEST_BV_SESSION_ID, HTTP_REQUEST_BV_ENGINE_ID, HTTP_REQUEST_BV_PORT,
							 HTTP_REQUEST_BV_SERVER_NAME, HTTP_REQUEST_BV_USERNAME};
	}

   /**
    * according to the implementation handling the http parameters.
    * persists the login context object with the appropriate key and returns it.
    *
    * @param request
    * @param verifyParam
    * @return login context object,
    * @throws IllegalArgumentException
    */
   public LoginContext initParams(HttpServletRequest request, boolean verifyParam) throws IllegalArgumentException
   {
      initParamsCommon(request, verifyParam);
      // the default failed login
      _defaultFailedLoginURL = BV_LOGIN_FAILED_URL;

      // get the parameters
		_bvSessionID = request.getParameter(HTTP_REQUEST_BV_SESSION_ID);
      _bvEngineID = request.getParameter(HTTP_REQUEST_BV_ENGINE_ID);
		_bvPort = request.getParameter(HTTP_REQUEST_BV_PORT);
		_bvServerName = request.getParameter(HTTP_REQUEST_BV_SERVER_NAME);
		_bvUserName = request.getParameter(HTTP_REQUEST_BV_USERNAME);
		_bvCompany = request.getParameter(HTTP_REQUEST_BV_COMPANY);
      _bvUserEmail = request.getParameter(HTTP_REQUEST_BV_EMAIL);
      _bvUserFullName = request.getParameter(HTTP_REQUEST_USER_FULL_NAME);

      LoginContext loginCont = null;
      // When the port parameter is absent, the constructor without a port is used.
      if(_bvPort == null)
      {
		   loginCont = new AWLoginContext(_bvEngineID, _bvSessionID, _bvUserName);
      }
      else
      {
         loginCont = new AWLoginContext(_bvEngineID, _bvSessionID , _bvUserName, _bvPort);
      }

      // The callback name is stored only when present, both in the session proxy and on the
      // context. The cast holds because both branches above build an AWLoginContext.
      if(_bvServerName!=null)
      {
         _CAT.debug("saved to session bv_callback:" + _bvServerName);
         _sessionContProxy.setBVServerName(_bvServerName);
         ((AWLoginContext)loginCont).setBVServerName(_bvServerName);
      }

      // save the new interface login context to the session
      if (loginCont != null)
      {
         if  (_CAT.isDebugEnabled())
         {
            _CAT.debug("saved to session LOGIN_CONTEXT:" + loginCont);
         }

         // The context is stored in the session under the "login_context" key.
         _sessionContProxy.setAttribute("login_context", loginCont);
      }

        return loginCont;
    }

    /**
	 * according to the implementation handling the http parameters.
	 *
	 * @param request http request that should be parsed.
	 * @return string represents the login name parsed from the request.
	 */
	String getLoginName(HttpServletRequest request)
	{
		String retVal = request.getParameter(HTTP_REQUEST_BV_USERNAME);
		// a missing user name is returned as an empty string
		if (retVal == null)
			retVal = "";
		return retVal;
	}

   /**
    * invoked if the login passed
    *
    * @param authenticationContext the authentication context object
    * @param newUser if the user is new
    * @return the next view that should be loaded
    */
   public HandlerResponse loginPassed(AuthenticationContext authenticationContext, boolean newUser)
        throws LoginHandlerException
   {
      UserTBP userTbp = null;
      HandlerResponse retVal;
      // if this is a new user, invoke the signup_customer use case
      if (newUser)
      {
         try
         {
            // A signup failure is logged and rethrown with only its message, so the login fails
            // and no view is returned.
            userTbp = _signupUser();
         }
         catch (Exception e)
         {
            _CAT.error("failed to signup user:" + _bvUserName, e);
            throw new LoginHandlerException("failed to signup user " + e.getMessage());
         }

         // for AW user, go to default customer page
         retVal = new HandlerResponse("/DefaultCustomer.jsp");
      }
      else
      {
         // use the default loginPassed
         retVal = super.loginPassed(authenticationContext, newUser);

         // Existing users go through the default adapter flow first, and the stored UserTBP is
         // checked for a rename only afterwards.
         userTbp = _sessionContProxy.getUserTBP();
         if (userTbp != null)
         {
            // Both the name read and the rename run under the lock of the shared UserTBP, so
            // threads holding the same object cannot interleave them.
            synchronized (userTbp)
            {
               try
               {
                  // check if the user name was changed in the Business View
                  TMCResponse res = userTbp.getUserName();
                  String origName = (String) res.getRetVal();
                  _CAT.debug("User's original name (in Topaz) is:" + origName + " and in BV is:" + _bvUserFullName);
                  // if it was renamed(by AW), rename it in topaz
                  if (_bvUserFullName != null && !_bvUserFullName.equals(origName))
                  {
                     // A null full name never causes a rename. A RemoteException is only logged at
                     // debug level, and the login still passes under the old name.
                     userTbp.renameUser(_bvUserFullName);
                  }
               }
               catch (RemoteException e)
               {
                  _CAT.debug("Can't rename TMS user name for user " + _userName, e);
               }
            }
         }
      }

      return retVal;
   }

   /**
    * use the signup_customer use case to create a new Topaz user (if needed) and
    *  real customer for this user.
    *
    * @throws Exception if there was a problem creating the UserTBP
    * @return UserTBP object
    */
   private UserTBP _signupUser() throws Exception
   {
      UserTBP userTbp = null;
      // A new context is built here with null as the fourth argument and the port as the fifth.
      // This is a different constructor from the one used in initParams.
      AWLoginContext awLoginContext = new AWLoginContext(_bvEngineID, _bvSessionID, _bvUserName, null, _bvPort);
      awLoginContext.setBVServerName(_bvServerName);

      //get the TMSSignupImpl name
      DeploymentConfigurationTBP oDep;
      String className;
      oDep = DeploymentConfigurationFactory.create();
      // The signup class is read from the SIGNUP_IMPLEMENTOR_CLASS system key. If that read fails,
      // the built-in TMSSignup class is used.
      TMCStringResponse res = oDep.getSystemKey("SIGNUP_IMPLEMENTOR_CLASS");
      if (res.isFailure())
      {
         // default
         className = "com.melsaro.topaz.tms.app.signup.TMSSignup";
      }
      else
      {
         className = res.getString();
      }

      // The class must load and have a public no-argument constructor and a public
      // signupUser(AWLoginContext, String, String, String). Otherwise reflection throws, and
      // loginPassed turns that into a LoginHandlerException.
      Class cls = Class.forName(className);
      //create a TMSSignup instance
      Class partypes[] = new Class[4];
		partypes[0] = AWLoginContext.class;
		partypes[1] = String.class;
		partypes[2] = String.class;
		partypes[3] = String.class;
      // The argument order must match partypes: context, company, full name, email.
      Object arglist[] = new Object[4];
      arglist[0] = awLoginContext;
      arglist[1] = _bvCompany;
      arglist[2] = _bvUserFullName;
      arglist[3] = _bvUserEmail;

      Method meth = cls.getMethod("signupUser", partypes );

      userTbp = (UserTBP)meth.invoke(cls.newInstance(), arglist);
      // The user is logged in only after signupUser returns. If signup throws, the user is never
      // logged in.
      _managementProxy.loginUser(awLoginContext);
      return userTbp;
   }
}
