package com.melsaro.topaz.security.authentication.bv;

import com.melsaro.security.authentication.AuthenticationContext;

/** 
 * An implementation of AuthenticationContext for the Broad Vision authentication
 */
public final class BVAuthenticationContext implements AuthenticationContext
{
   /**
    * User Token
    */
   private String  _token = null;

  /**
   * Initializes the context with the user token
   */
  BVAuthenticationContext (String token)
  {
	 // Package-private so only this package creates contexts; the strategy always passes the
	 // constant "OK" as the token.
	 _token = token;
  }


  /**
   * Returns the token
   *
   * @return	String The token for the user
   */
  public String getToken ()
  {
	return _token;
  }
}
