/*
 * Describes the monitoring authorization context to the authorization framework: a fixed context
 * name, no localization, a resource bundle base name, and a new MonitoringIntegrationAdapter for
 * each request. Resolving a ResourceId to a fully qualified id goes through a newly created
 * MonitoringTASTBP, which receives the resource type and a one-element parameter array holding the
 * id.
 */
package com.melsaro.security.monitoring.api;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.ejb.MonitoringTASFactory;
import com.melsaro.security.monitoring.ejb.MonitoringTASTBP;

public class MonitoringAuthorizationContext extends AuthorizationContext {

    private static final String CONTEXT_NAME = "MonitoringAuthorizationContext";

    private static Log logger = LogFactory.getEasyLog(MonitoringAuthorizationContext.class);

    /**
     * Per-instance field, not static, holding the base name that getResourceBundleBaseName returns
     * unchanged.
     */
    private String RESOURCE_BUNDLE_NAME = "monitoring_context";

    // Returns an IntegrationAdapter instance.
    public IntegrationAdapter getIntegrationAdapter()
    {
        // Each call builds a new adapter, whose constructor loads the type tree, so separate
        // callers never share that adapter's instance cache.
        return new MonitoringIntegrationAdapter();
    }


    // Returns whether the authorization context is localized.
    public boolean isLocalized()
    {
        return false;
    }

    // Returns the presentation string of the authorization context.
    public String getPresentationString()
    {
        return CONTEXT_NAME;
    }


    public String getResourceBundleBaseName(){
        return RESOURCE_BUNDLE_NAME;
    }

    // Returns the authorization context name.
    public String getAuthorizationContextName(){
        return CONTEXT_NAME;
    }

    public FullyQualifiedResourceId getFullyQualifiedResourceId(ResourceId resourceId)throws UnknownResourceException{
        try {
            // A new business-process handle is created on every lookup, with no reuse between
            // calls.
            MonitoringTASTBP tasTBP = MonitoringTASFactory.create();
            Object[] params = new Object[1];
            params[0] = resourceId.getId();
            FullyQualifiedResourceId root = tasTBP.getTasResourceItem(resourceId.getResourceType(),params);
            return root;
        } catch (Exception e) {
            logger.error("Unable getFullyQualifiedResourceId of resourceId " + resourceId.toString(),e);
            throw new UnknownResourceException("Unable to create MonitoringTASTBP");
        }
    }


}
