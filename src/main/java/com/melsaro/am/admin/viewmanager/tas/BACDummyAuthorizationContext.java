/*
 * Supplies an authorization context named "BAC" whose integration adapter exposes no resources,
 * building a fresh DummyIntegrationAdapter from the inherited locale on each request.
 */
package com.melsaro.am.admin.viewmanager.tas;

import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;

public class BACDummyAuthorizationContext extends AuthorizationContext
{
    public BACDummyAuthorizationContext()
    {
    }
    
    public IntegrationAdapter getIntegrationAdapter()
    {
        return new DummyIntegrationAdapter(this.locale); 
    }
    
    public String getAuthorizationContextName()
    {
        return "BAC";
    }    
}
