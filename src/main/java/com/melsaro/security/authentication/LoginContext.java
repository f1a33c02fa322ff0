package com.melsaro.security.authentication;

import java.io.Serializable;

/**
 * The LoginCtx interface. An object that holds session info data and
 * optionally other login data that is passed to the Authentication Manager
 * in order to get a AuthenticatorCtx object as output. 
 * It's a special container for the login operation. In this way the interface
 * to the login utilities will be unified and prepared for future enhancements and 
 * future user access control classes.
 * 
 * 
 */
public interface LoginContext extends Serializable
{
	/**
	 * Implicitly static and final, so classes implementing this interface get it as their
	 * serialVersionUID.
	 */
	long serialVersionUID = 8055131063343627510L;

	/**
	 * Returns the user session id. Often it has to be the user user name.
	 * This is not a must, but a very common practice.
	 *
	 * @return User session id.
	 */
	public String getLogin();
	
	/**
	 * A function that returns the login domain.
	 *  
	 * @return the login domain.
	 */
	public String getStrategyDomain();
	
	/**
	 * A setter to the login domain in case it wasn't specefied when this 
	 * LoginContext was created (i.e. m{_domain == null}).
	 * 
	 * @param domain - the LoginContex login domain.
	 */
	public void setStrategyDomain(String domain);
}
