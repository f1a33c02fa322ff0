/*
 * Holds credentials, proxy, scheme and port read once from an HTTPRequestSettings. These values
 * are set only in the constructor and exposed through plain getters.
 */
package com.melsaro.am.admin.watchdog.wrapper;

import COM.freshtech.ApacheHttpClientUtils.HTTPRequestSettings;

public class HttpInfo
{
	private String _userName;
	private String _password;
	private String _proxy;
	private String _proxyUserName;
	private String _proxyPassword;
	private String _scheme;
	private int _port;

	/**
	 * Package-private, so only classes in this package construct it. A null or empty scheme
	 * becomes "http" and a port of zero or less becomes 80; the other values are kept as given,
	 * null included.
	 */
	HttpInfo(HTTPRequestSettings topazHttpSettings)
	{	
		_userName = topazHttpSettings.getAuthUserName();
		_password = topazHttpSettings.getAuthPassword();
		_proxy= topazHttpSettings.getProxy();
		_proxyUserName = topazHttpSettings.getProxyUserName();
		_proxyPassword = topazHttpSettings.getProxyPassword();
		
		_scheme = topazHttpSettings.getScheme();
		if((_scheme == null) || (_scheme.length() == 0))
		{
			_scheme = "http";
		}
		
		_port = topazHttpSettings.getPort();
		if (_port <= 0)
		{
			_port = 80;
		}
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}

	public String getProxy()
	{
		return _proxy;
	}

	public String getProxyUserName()
	{
		return _proxyUserName;
	}

	public String getProxyPassword()
	{
		return _proxyPassword;
	}

	public String getScheme()
	{
		return _scheme;
	}

	public int getPort()
	{
		return _port;
	}

	
}
