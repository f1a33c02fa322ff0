/*
 * Describes the platform configuration authorization context: its fixed name, resource bundle,
 * presentation key and a lazily created integration adapter. Resource lookups are always rejected.
 * dropCache clears the adapter's cache only once getIntegrationAdapter has created the adapter.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.IntegrationAdapter.PlatforConfigurationIntegrationAdapter;

public class PlatformConfigurationContext extends AuthorizationContext {
    private static final String platformConfigurationPresentationString = "platform.configuration.context.presentation.string";
    public static final String CONTEXT_NAME = "PLATFORM_CONFIGURATION";
    private static final String bundleName = "AdminCenterCore";
    /**
     * Stays null until the first getIntegrationAdapter call, so dropCache must check for null
     * before clearing.
     */
    private PlatforConfigurationIntegrationAdapter adapter;

    public IntegrationAdapter getIntegrationAdapter() {
        if (adapter == null) {
            adapter = new PlatforConfigurationIntegrationAdapter();
        }
        return adapter;
    }

    public String getAuthorizationContextName() {
        return CONTEXT_NAME;
    }

    /**
     * Every resource id is rejected with UnknownResourceException; this context never resolves
     * fully qualified ids.
     */
    public FullyQualifiedResourceId getFullyQualifiedResourceId(ResourceId resourceId) throws UnknownResourceException {
        throw new UnknownResourceException("PlatformConfigurationContext: getFullyQualifiedResourceId() is not implemented in this context");
    }

    public boolean isLocalized() {
        return false;
    }

    /**
     * Returns the bundle name even though isLocalized reports false.
     */
    public String getResourceBundleBaseName() {
        return bundleName;
    }

    public String getPresentationString() {
        return platformConfigurationPresentationString;
    }

    public void dropCache() {
        if (adapter != null) {
            adapter.clearCache();
        }
    }

}
