package com.melsaro.topaz.security.authentication.tmc;

import com.melsaro.topaz.security.authentication.TopazAuthenticationContextImpl;

/**
 * Package-private constructor; only this package's strategy creates it, with the encryption type
 * and database user ID.
 */
public final class TMCAuthenticationContext extends TopazAuthenticationContextImpl
{
  /**
   * Initializes the TMCAuthenticationContext with User, Password, Encryption level and user id
   * @param user  User
   * @param password Password
   * @param enc Encryption level
   * @param userID user id
   */
  TMCAuthenticationContext(String user, String password, int enc, int userID)
  {
	 super(user,password,enc,userID);
  }
}
