package com.melsaro.topaz.security.authentication.tmc;

import com.melsaro.security.authentication.LoginContext;

/**
 * An implementation for the TMC login context 
 */
public class TMCLoginContext implements LoginContext
{
  /**
   * The default domain for TMC users
   */
  private static final String DEFAULT_DOMAIN = "TMC";

  /**
   * User
   */
  private String _user = null;

  /**
   * Password
   */
  private String _password = null;

  /**
   * Domain
   */
  private String _domain = DEFAULT_DOMAIN;

  /**
   * Is password encrypted
   */
  private boolean _isEncrypted = false;

  /**
   * Initializes the TMCLoginContext object with the user credentials
   * @param user User Name
   * @param password Password
   */
  public TMCLoginContext(String user, String password)
  {
    _user = user;
    _password = password;
  }

  /**
   * Initializes the TMCLoginContext object with the encrypted user credentials
   * @param user User Name    
   * @param password Password 
   */
  public TMCLoginContext (StringBuffer user, StringBuffer password)
  {
    _user = user.toString();
    _password = password.toString();
    _isEncrypted = true;
  }

  /**
   * Returns the password
   */
  public String getPassword()
  {
	return _password;
  }

  /**
   * Get the login
   * @return String the login
   */
  public String getLogin()
  {
    return _user;
  }

  /**
   * Is the password encrypted ?
   * @return boolean  
   */
  public boolean isEncrypted()
  {
    return _isEncrypted;
  }

  /**
   * Get the domain.
   */
  public String getStrategyDomain()
  {
    return _domain;
  }

  
  /**
   * Set the domain.
   */
  public void setStrategyDomain( String domain )
  {
	// A null domain falls back to "TMC", so getStrategyDomain never returns null.
	if ( domain == null )
		_domain = DEFAULT_DOMAIN;
	else
		_domain = domain;
  }
}
