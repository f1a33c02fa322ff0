/*
 * Gathers what a request needs from URLProperties: the target URL, an optional proxy and optional
 * basic-auth credentials, all fixed at construction and read back through getters. Proxy fields
 * are filled only when proxy use is on and a proxy URL is given, with host and port split out of
 * that URL. Auth fields are filled only when basic auth is on. isUseProxy and isUseBasicAuth are
 * worked out from which fields were set, not from the flags.
 */
package com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils;

import com.melsaro.topaz.agentactionsexecuter.URLProperties;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * What a request needs to reach a URL: the URL itself, the proxy and the credentials.
 */
public class HTTPRequestSettings {

	private static final int DEFAULT_PROXY_PORT = 80;

	private final URL url;
	private String proxyHost = null;
	private int proxyPort = DEFAULT_PROXY_PORT;
	private String proxyDomain = null;
	private String proxyUserName = null;
	private String proxyPassword = null;
	private String authDomain = null;
	private String authUserName = null;
	private String authPassword = null;

	public HTTPRequestSettings(URLProperties properties) throws MalformedURLException {
		url = properties.getUrl();
		if (properties.isUseProxy() && properties.getProxyUrl() != null) {
			// An unparseable proxy URL throws MalformedURLException out of the constructor.
			URL proxyUrl = new URL(properties.getProxyUrl());
			proxyHost = proxyUrl.getHost();
			proxyPort = proxyUrl.getPort() == -1 ? DEFAULT_PROXY_PORT : proxyUrl.getPort();
			proxyDomain = properties.getProxyDomain();
			proxyUserName = properties.getProxyUserName();
			proxyPassword = properties.getProxyPassword();
		}
		if (properties.isUseBasicAuth()) {
			authDomain = properties.getAuthDomain();
			authUserName = properties.getAuthUserName();
			authPassword = properties.getAuthPassword();
		}
	}

	public URL getUrl() {
		return url;
	}

	public boolean isUseProxy() {
		// True only when the constructor took the proxy branch.
		return proxyHost != null;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyDomain() {
		return proxyDomain;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public boolean isUseBasicAuth() {
		// Depends on the user name alone, so basic auth switched on with a null user name reads as
		// off.
		return authUserName != null;
	}

	public String getAuthDomain() {
		return authDomain;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public String getAuthPassword() {
		return authPassword;
	}
}
