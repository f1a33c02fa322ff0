package com.melsaro.security.authorization.integration;

import java.io.Serializable;
import java.security.Principal;
import java.util.Locale;

/**
 * AuthorizationContext class describes context in which the authorization
 * is runned . It's expected that every applicaiton that uses
 * this authorization should extend AuthorizationContext to
 * distinguish between different contexts. AuthorizationContext is
 * expected to provide authentication of a subject . it's upto authentication
 * mechanism to name subject uniqly. to avoid conflicts each
 * authorizationContext should use uniq authenticationRealm. When AuthorizationContext is used it will do following;
 * <ol>
 * <li>Pass to resourceIds its context</li>
 * <li>Look if there are any permissions for resource ID, if not and passedResource asks UpgradeProvider for permissions</li>
 * <li>Pass context and decide how to use it. Cache permissions or not</li>
 * <li> If this authorization is used will cache permissions</li>
 * </ol>
 */
public abstract class AuthorizationContext implements Principal, Serializable {
	/**
	 * getAuthorizationContextName method returns the name of the application,
	 * associated with this context class. This name will be as part of name for
	 * resourceId classes.
	 * 
	 * 
	 * @return name of the context
	 */
	public abstract String getAuthorizationContextName();


        /**
	 * getIntegrationAdapter method returns the adapter providing the
	 * resource tree of this context.
	 *
	 *
	 * @return integration adapter of the context
	 */
	public abstract IntegrationAdapter getIntegrationAdapter();

	/**
	 * Defaults to English until setLocale is called; subclasses may read it directly.
	 */
	protected Locale locale =  Locale.ENGLISH;
	protected String nameSpace;


	/**
	 * implementation of the Principal's interface method
	 * @return name of the context
	 */
	public final String getName() {
		// Constant for every context, so the Principal name cannot tell contexts apart; use
		// getAuthorizationContextName.
		return "AuthorizationContext";
	}

	public Locale getLocale () {
		return locale;
	}
	
	public void setLocale (Locale locale) {
		this.locale = locale;
	}

	public boolean isVisible () {
		return true;
	}

	public void setNameSpace (String nameSpace) {
		this.nameSpace = nameSpace;
	}


	public boolean isLocalized () {
		return true;
	}

	/**
	 * Resut could be emtpy
	 * @return basename of the bundle to be loaded
	 */
	public String getResourceBundleBaseName () {
		// Null by default; subclasses that localize must override this to supply a bundle.
		return null;
	}

	public void dropCache  () {
		// Nothing to do this is default implementation
	}
        /**
         * This function returns the upgrade manager associated with the context.
         * If the Authorization context is using upgrade
         * it must return some upgrade manager.
         * If null is returned Authorization context will be considered as not able
         * to upgrade and if upgradedRequest is made it will throw Exception.
         *
         * @return - upgradeManager
         */
        public AuthorizationUpgrade getUpgrade() {
            // Null means the context cannot upgrade, and an upgrade request then throws.
            return null;

        }
        public String getPresentationString () {
            // Defaults to the context name; override to show a different label.
            return getAuthorizationContextName ();
        }
        
	private static final long serialVersionUID = 3065437520360514132L;
	
}
