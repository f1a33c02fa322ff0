package com.melsaro.topaz.security.authentication.bv;

import com.melsaro.security.ProcessingException;
import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.AuthenticationStrategy;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Category;

/** 
 * Implements AuthenticationStrategy for BroadVision
 */
public class BVAuthenticationStrategy implements AuthenticationStrategy 
{
  /**
    * Response from BV Server OK
    */
   private static final String OK = "OK";

  /**
   * BV_EngineID parameter used for the HTTP message
   */
  private static final String BV_ENGINE_ID = "BV_EngineID";

  /**
   * BV_SessionID parameter used for the HTTP message
   */
  private static final String BV_SESSION_ID = "BV_SessionID";

  /**
   * LOGIN parameter used for the HTTP message
   */
  private static final String LOGIN = "username";

  /**
   * HTTP message's POST method
   */
  private static final String HTTP_POST = "POST";

  /**
   * Broad Vision server name
   */
  private String _bvServer = null;

  /**
   * Broad Vision authentication path
   */
  private String _bvAuthPath = null;

  /**
   * The _category
   */
  private Category _category = null;

  /**
   * Initializes an BVAuthenticationStrategy object with the parameter.
   *
   * @param bvServer the Broad Vision Server with whom we will try to Authenticate.
   * @param bvAuthPath the path in the Broad Vision Server in which we will try to Authenticate.
   */
  public BVAuthenticationStrategy (String bvServer, String bvAuthPath)
  {
  	_bvServer = bvServer;
	_bvAuthPath = bvAuthPath;
	_category = Log4jCategoryFactory.getInstance(getClass());
  }

  /**
   * Only a BVLoginContext is accepted; any other LoginContext type fails the cast with a
   * ClassCastException. The steps are: build the parameters, post them, then check the reply.
   */
  public AuthenticationContext validate(LoginContext loginCtx) 
	  throws AuthenticationException, ProcessingException
  {
	HttpMessage outHttpMessage = null;
	HttpMessage inHttpMessage = null;
	BVAuthenticationContext authCtx = null;
	String bvServerFullPath = null;
	BVLoginContext bvLoginCtx = null;
	String bvPort = null; 
	
	bvLoginCtx = (BVLoginContext) loginCtx;
	bvPort = bvLoginCtx.getBVPort();
	outHttpMessage = createHttpMessage(bvLoginCtx);
	bvServerFullPath = _bvServer + ((bvPort != null)? (":" + bvPort):"") + _bvAuthPath;
	inHttpMessage = postHttpMessage(bvServerFullPath, outHttpMessage);
	authCtx = createBVAuthenticationContext(bvLoginCtx, inHttpMessage);
	return authCtx;
  }

  /**
	* Creates the authentication context based on the HTTP message.
	*/
  private BVAuthenticationContext createBVAuthenticationContext(BVLoginContext loginCtx, 
	HttpMessage inHttpMessage) throws AuthenticationException, ProcessingException
  {
	 String retMsg = null;

	 retMsg = new String(inHttpMessage.getContent());

	 // After trimming and ignoring case, the body must be exactly "OK". Anything else, including
	 // an empty body, fails, and the body is quoted in the message. The bytes are decoded with the
	 // platform default charset.
	 if (!retMsg.trim().toUpperCase().equals(OK))
	 {
		throw new AuthenticationException("Authentication failure: \n" + retMsg);
	 }

	 // The token is the constant, not a value returned by the server.
	 return new BVAuthenticationContext(OK);
  }

   /**
	* Create the HTTP message that will be used
	*
	* @return HttpMessage  The HTTP message composed of the engine ID,
	* SessionID and login params.
	*/
   private HttpMessage createHttpMessage(BVLoginContext loginCtx) 
	throws ProcessingException
   {
	 HttpParamMessage outHttpMsg = null;
	 String engineID = null;
	 String sessionID = null;
	 String login = null;
   
	 try
	 {
		outHttpMsg = new HttpParamMessage();
		engineID = loginCtx.getBVEngineID();
		sessionID = loginCtx.getBVSessionID();
		login = loginCtx.getLogin();

		// This exception is thrown inside the try, so the catch below wraps it in a second
		// ProcessingException with the same parameter details.
		if (login == null || sessionID == null || engineID == null)
		{
		  throw new ProcessingException("Internal error accured,  while building valid Authentication Message " + 
				   "using the provided params since one or more of those params are null (Engine ID:" + 
					engineID + "; " + "Session ID:" + sessionID + "; " + "Login:" + login + ")");
		} 
   	  
		outHttpMsg.setParam(BV_ENGINE_ID, engineID);
		outHttpMsg.setParam(BV_SESSION_ID, sessionID);
		outHttpMsg.setParam(LOGIN, login);

		return outHttpMsg;
	 }
	 catch ( Exception e )
	 {
		throw new ProcessingException("Internal error accured,  while building valid Authentication Message " + 
			   "using the provided params "
			   + "(Engine ID:" + engineID + "; "
			   + "Session ID:" + sessionID + "; "
			   + "Login:"      + login    + ")", e);
	 }
   }

  /**
    * HTTP Post to Broad Vision authentication servlet
    */
  private HttpMessage postHttpMessage(String bvServerFullPath, HttpMessage outHttpMsg) 
	 throws ProcessingException
  {
	HttpMessage inHttpMsg = null;
	URL url = null;
	
	try
	{
	  inHttpMsg = new HttpMessage();
	  
	  url = new URL(bvServerFullPath);
	  HttpURLConnection urlcon
			 = (HttpURLConnection)url.openConnection();
	  // The method and output flag must be set before anything is written, because
	  // HttpURLConnection rejects these changes once connected. Writing must come before reading,
	  // since reading the response sends the request.
	  urlcon.setRequestMethod(HTTP_POST);
	  urlcon.setDoOutput(true);
	  urlcon.setDoInput(true);
	  //finished creating the connection
  
	  outHttpMsg.write(urlcon);
	  inHttpMsg.read(urlcon);

	  return inHttpMsg;
	}
	catch (Exception e)
	{
	  // Any failure, whether a malformed URL or an I/O error on write or read, ends here with the
	  // full target path.
	  throw new ProcessingException("Connection Error accured, when trying to connect to the Broad Vision Authentication Server " + 
		   "(" + bvServerFullPath + ")", e);
	}
  }
}
