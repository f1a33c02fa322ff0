package com.melsaro.topaz.reports.tas;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;

/**
 * User reports context, the TAS definition of the user reports authorization
 */
public class ReportsContext extends AuthorizationContext {

	/**
	 * This constant and the literal in getAuthorizationContextName hold the same value and must
	 * stay equal.
	 */
	private static final String CONTEXT_NAME = "USER_REPORTS";
	
	/**
	 * Get the presentation string for the tas ui
	 */
	public String getPresentationString(){
		return "user.reports.name";
	}
	
	/**
	 * Get resource base name
	 * @return the full resource name
	 */
	public String getResourceBundleBaseName(){
		return "UserReports";
	}
	
	/**
	 * Get an adapter object for this context
	 * @return the adapter
	 */
	public IntegrationAdapter getIntegrationAdapter(){
		// Each call creates a new adapter with an empty entry cache.
		return new ReportsAdapter();
	}
	
	/**
	 * The name of this context
	 * @return the context name
	 */
	public String getAuthorizationContextName(){
		return "USER_REPORTS";
	}
	
	/**
	 * Resource id for the customer. not implemented in our version
	 * @param resourceId resource id
	 * @return null
	 */
	public FullyQualifiedResourceId getFullyQualifiedResourceId(
			ResourceId resourceId) throws UnknownResourceException {
		// Always returns null, so callers of this context must handle a null resource id.
		return null;
	}
	
	/**
	 * Probably nothing localizable return false
	 * @return false always
	 */
	public boolean isLocalized(){
		return false;
	}
}
