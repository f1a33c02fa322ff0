package com.melsaro.security.authentication;

import java.util.Map;

/**
 * The AuthenticationConfigurator.
 *   
 */
public interface AuthenticationConfigurator
{
	/**
	 * getAuthenticationStrategy(String) method is used in order to get a particular 
	 * AuthenticationStrategy object according to a specified domain. the interface user  
	 * (the calling class or method) creates the domain parameter itself, in order to
	 * get the specific AuthenticationStrategy object.
	 * 
	 * @param domain - the domain for which the user wants to get an AuthenticationStrategy
	 * object.
	 * @return The AuthenticationStrategy object for the given domain.
	 */
	AuthenticationStrategy getAuthenticationStrategy(String domain);

	/**
	 * @return Returns a Map of all AuthenticationStrategy defined
	 * with domains as their key.
	 * 
	 */
	Map getAllAuthenticationStrategies();
}
