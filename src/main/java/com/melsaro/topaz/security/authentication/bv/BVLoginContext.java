package com.melsaro.topaz.security.authentication.bv;

import com.melsaro.security.authentication.LoginContext;

/**
 * An implementation for the Broad Vision login context */
public class BVLoginContext implements LoginContext
{
  /**
   * The default port for Broad Vision login 
   */
  private static final String DEFAULT_PORT = "80";

  /**
   * The default domain for Broad Vision users
   */
  private static final String DEFAULT_DOMAIN = "BroadVision";

  /**
   * Domain
   */
  private String _domain = DEFAULT_DOMAIN;

  /**
   * Broad Vision Engine ID 
   */
  private String _bvEngineID = null;

  /**
   * Broad Vision's Session ID
   */
  private String _bvSessionID = null;

  /**
   * Broad Vision's port number
   */
  private String _bvPort = DEFAULT_PORT;

  /**
   * the login
   */
  private String _bvLogin = null;

  /**
   * Initializes the BVLoginContext object with the user credentials
   * @param bvEngineID the Broad Vision's Engine ID
   * @param bvSessionID the Broad Vision's Session ID
   * @param bvLogin BroadVision login
   */
  public BVLoginContext(String bvEngineID, String bvSessionID, String bvLogin)
  {
    // Passes the default port so both constructors run through the same setters.
    this(bvEngineID,bvSessionID,bvLogin,DEFAULT_PORT);
  }

  /**
   * Initializes the BVLoginContext object with the user credentials
   * @param bvEngineID the Broad Vision's Engine ID
   * @param bvSessionID the Broad Vision's Session ID
   * @param bvLogin BroadVision login
   * @param bvPort broad vision port number
   */
  public BVLoginContext(String bvEngineID, String bvSessionID, String bvLogin, String bvPort)
  {
    // The setters are used so a null port becomes "80". Engine ID, session ID and login are stored
    // even when null; the strategy rejects nulls when it builds the message.
    setBVEngineID(bvEngineID);
    setBVSessionID(bvSessionID);
    setLogin(bvLogin);
    setBVPort(bvPort);
  }

  /**
   * Get the login
   * @return String the login
   */
  public String getLogin()
  {
    return _bvLogin;
  }

  /**
   * Set the login for the LoginContext.
   */

  private void setLogin( String bvLogin )
  {
    _bvLogin = bvLogin;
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
	// A null domain falls back to the default, so getStrategyDomain never returns null.
	if ( domain == null )
		_domain = DEFAULT_DOMAIN;
	else
		_domain = domain;
  }

  /**
   * Gets the Broad Vision Engine ID
   * @return String Broad Vision Engine ID
   */
  public String getBVEngineID()
  {
    return _bvEngineID;
  }

  /**
   * Sets the Broad Vision Engine ID
   * @param bvEngineID Broad Vision Engine ID
   */
  public void setBVEngineID(String bvEngineID)
  {
    _bvEngineID = bvEngineID;
  }

  /**
   * Get the Broad Vision's Session ID
   * @return String the Broad Vision's Session ID
   */
  public String getBVSessionID()
  {
    return _bvSessionID;
  }

  /**
   * Sets the Broad Vision's Session ID
   * @param bvSessionID Broad Vision's Session ID
   */
  public void setBVSessionID(String bvSessionID)
  {
    _bvSessionID = bvSessionID;
  }

  public String getBVPort()
  {
    return _bvPort;
  }

  public void setBVPort(String bvPort)
  {
	  // A null port falls back to "80", so the strategy always appends a port. Any other value,
	  // including an empty string, is kept as given.
	  if (bvPort == null)
		_bvPort = DEFAULT_PORT;
	  else
		_bvPort = bvPort;
  }
}
