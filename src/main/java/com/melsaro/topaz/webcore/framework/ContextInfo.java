package com.melsaro.topaz.webcore.framework;

import javax.servlet.http.HttpServletRequest;

/**
 * Context information. this interface is used by Applications Framework in order to get context information related to an Enterprise
 * Application in which Topaz is deployed.
 */
public interface ContextInfo {
    /**
     * Get Server Domain information prefix string for the given request.
     */
    String getServerDomain(HttpServletRequest request);

    /**
     * Get related Context name.
     */
    String getContextName();
}
