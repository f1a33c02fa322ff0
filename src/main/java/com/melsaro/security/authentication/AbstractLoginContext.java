package com.melsaro.security.authentication;

/**
 * A basic implementation of a LoginContext. A simple implementation that holds a login name
 * and a domain parameter. The most common practice will be to use this object, but if there
 * will be a need for extension, and extended Object will be need to be written that extends
 * and implements by leading the default behaviour to the default implementation provided 
 * here.
 * 
 * 
 */
public class AbstractLoginContext implements LoginContext
{
	/**
	 * Set once through the private setter, so the login cannot change after construction.
	 */
	private String _login = null;
    private String _domain = null;
    
	
	/**
	 * A Constructor initializing the Abstract Login Context.
	 * 
	 * 
	 * @param domain the domain name for this LoginContext object. The content of this one
	 * depands on the domain, often, this will be null;
	 * @param login the login name
	 */
	public AbstractLoginContext(String domain,String login)
	{
		// Login is fixed here, while the domain may be replaced later through the public setter.
		setLogin(login);
		// The domain may be null; AuthenticationManager passes it as the configurator lookup key.
		setStrategyDomain(domain);
	}
    
    /* (non-Javadoc)
     * @see com.melsaro.security.authentication.LoginContext#getLogin()
     */
    public String getLogin()
    {
        return _login;
    }
    
    /* (non-Javadoc)
     * @see com.melsaro.security.authentication.LoginContext#getStrategyDomain()
     */
    public String getStrategyDomain()
    {
        return _domain;
    }
    
    /**
     * @param login the login that was passed to the constructor.
     */
    private void setLogin(String login)
    {
    	_login = login;
    }
    
    /* (non-Javadoc)
     * @see com.melsaro.security.authentication.LoginContext#setStrategyDomain(String)
     */
    public void setStrategyDomain(String domain)
    {
    	// Public so a caller can fill in or change the domain after construction, before
    	// validation picks the strategy.
    	_domain = domain;
    }
}
