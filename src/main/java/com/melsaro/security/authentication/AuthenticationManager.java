package com.melsaro.security.authentication;

import com.melsaro.security.InitializationException;
import com.melsaro.security.ProcessingException;

/**
 * 
 * The AuthenticationManager - finds the AuthenticationStrategy for a LoginContext's domain
 * and delegates the validation to it.
 */
public class AuthenticationManager
{
	/**
	 * Created lazily in getInstance, which is synchronized so threads racing on first use
	 * share one instance.
	 */
	private static AuthenticationManager _instance = null;
    private boolean _isInitialized = false;
    private AuthenticationConfigurator _authConfigurator = null;
    
    private AuthenticationManager()
    {
        
    }
    
    /**
     * initialize(AuthenticationConfigurator) - This method initialized the Authentication manager.
     *  
     * 
     * @param authConfigurator the AuthenticationConfigurator that will get all information needed
     * for each Authentication operation performed on each domain.
     * @throws InitializationException An exception the gets is any error 
     * occur during the initialization process.
     */
    public static void initialize(AuthenticationConfigurator authConfigurator) throws InitializationException
    {
        // All public entry points go through the one instance, so state set here is what validate
        // later reads.
        getInstance()._initialize(authConfigurator);
    }
    
    /**
     * getAuthenticationStrategy(String) - gets the AuthenticationStrategy for a given domain.
     * If there is no such AuthenticationStrategy, an Exception will be thrown. 
     * 
     * @param domain the domain of the wanted AuthenticationStrategy. 
     * @return The authentication strategy for a given domain.
     * @throws ProcessingException An exception the gets is the stratagy can't be given due to empty
     * configurator information.
     */
    private AuthenticationStrategy getAuthenticationStrategy(String domain) throws ProcessingException
    {        
        // Precondition: initialization has set _authConfigurator; with a null configurator this
        // call throws NullPointerException.
        AuthenticationStrategy authStrategy =  _authConfigurator.getAuthenticationStrategy(domain);
    	// A domain with no configured strategy, including a null domain with no null key, ends as
    	// a ProcessingException rather than a null return.
    	if (authStrategy == null)
        {
            throw new ProcessingException("The Domain specified (" + domain + ") doesn't exist");
        }
        return authStrategy;    	
    }
    
    /**
     * validate(LoginContext) - gets the LoginContext object and return the Authentication information Object.
     * The actual behavior of such a method is dependent on the chosen authentication implementation.
     * <p> 
     * The actual behaviour of this method is to find the right AuthinticationStrategy object from the 
     * AuthinticationConfigurator object, according tho the domain of the LoginContext, and the return
     * the output of the AuthinticationStrategy validate function. the input is the original LoginContext
     * object that this function got. 
     * </p> 
     *
     * @param loginCtx - An object that contains the Login information that will be used for 
     * authentication (such as username & password, certificate...). Note that this information 
     * depends on the chosen Authenticity Strategy, i.e. this object is useless without knowing 
     * the chosen strategy impelementation.
     * @return The Authenticator object that contains the needed information.
     * @throws AuthenticationException An exception the gets is any error 
     * occur during the Authenticaion process.
     * @throws InitializationException if the Authentication Manager wasn't initialized.
     * @throws ProcessingException An exception the gets is the stratagy can't be given due to empty
     * configurator information.
     */
    private AuthenticationContext _validate(LoginContext loginCtx) throws AuthenticationException,
                                                             InitializationException,ProcessingException
    {
        // Checked first so an uninitialized manager fails with InitializationException instead of
        // a NullPointerException on the configurator.
        if (!isInitialized()) {
	  throw new InitializationException("Authentication Manager wasn't initiated");
        }
	// The domain stored in the context picks the strategy, and the same context object is passed
	// on unchanged to its validate.
	return getAuthenticationStrategy(loginCtx.getStrategyDomain()).validate(loginCtx);    	
    }
    
    /**
     * _isInitialized() - a local check for initialization state.
     * 
     * @return true if local object was initialized, false otherwise
     */
    private boolean _isInitialized()
    {
    	return _isInitialized;
    }
    
    /**
     * getInstance() - returns the local instance
     * of AuthenticationManager, creating it on first use.
     * 
     */
    private static synchronized AuthenticationManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new AuthenticationManager();
        }
        return _instance;        
    }

    /**
     * setAuthenticationConfigurator(AuthenticationConfigurator) - sets the AuthenticationManager 
     * AuthenticationConfigurator. the AuthenticationConfigurator must not be null.
     */
    private void setAuthenticationConfigurator(AuthenticationConfigurator authConfigurator)
    {
    	// Nothing here rejects null; a null configurator passes initialization and fails only at
    	// the first validate.
    	_authConfigurator = authConfigurator;
    }
    
    /**
     * init(AuthenticationConfigurator) - This method initiates the internal object instances.
     * Note that on this implementation the initialization is done once, so more then one call
     * to the initialization method will not do any initialization operation (i.e. auguments on 
     * the following calls will be ignored). running initialization on a null AuthenticationConfigurator
     * is invalid.
     * 
     * @param authConfigurator the AuthenticationConfigurator that will get all information needed
     * for each Authentication operation performed on the class.
     */
    private synchronized void _initialize(AuthenticationConfigurator authConfigurator) throws InitializationException
    {
        //run only has to be run on the first time.
        if (!isInitialized())
        {
            // Only the first call stores its configurator; later calls do nothing and their
            // argument is ignored, so a configurator cannot be swapped.
            try
            {
                setAuthenticationConfigurator(authConfigurator);
	        	// Set after the configurator so the flag never reports true without a configurator
	        	// stored.
	        	_isInitialized = true;
            } 
            catch (Exception e)
            {
            	// Any failure is wrapped, and the flag stays false so initialize can be retried.
            	throw new InitializationException("Authentication Manager initialization error", e);
            }
        }        
    }
    
    /**
     * validate(LoginContext) - validates the given LoginContext using the strategy of its domain.
     */
    public static AuthenticationContext validate(LoginContext loginCtx) throws AuthenticationException,
    InitializationException,ProcessingException
    {
        // May throw InitializationException when initialize was never called.
        return getInstance()._validate(loginCtx);
    }
    
    /**
     * isInitialized() - This class isn't initialized automaticaly from static code blaock.
     * In order to use it must be initilized the first time using the static method "initialize"
     * 
     * @return a boolean indicating if the is initialized
     */
    public static boolean isInitialized()
    {
    	// Calling this creates the instance if needed, but it never initializes it.
    	return getInstance()._isInitialized();
    }
}
