/*
 * Supplies context information from WebSiteConfiguration: the fixed Topaz context name, and a
 * server domain taken as the request's base with empty path parts.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

/**
 * Default implmenetation.
 */
public class DefaultContextInfo implements ContextInfo

{

	public String getContextName()

	{
		return WebSiteConfiguration.TOPAZ_CONTEXT_NAME;
	}

	public String getServerDomain(HttpServletRequest request)

	{
		WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
		return conf.getBase(request, "", "");
	}

}
