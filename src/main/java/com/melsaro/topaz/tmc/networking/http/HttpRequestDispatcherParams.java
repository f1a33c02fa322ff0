package com.melsaro.topaz.tmc.networking.http;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is aimed to implement all the underlying methods in the interface by using the HTTPRequest Class
 */
public class HttpRequestDispatcherParams extends AbstractDispatcherParameters implements DispatcherParameters
{
	private HttpServletRequest _request;
	HttpRequestDispatcherParams( HttpServletRequest request )
	{
		_request = request;
	}

	public String getParameter( String paramName, String defValue)
	{
		// The servlet API returns null for an absent parameter, which is mapped to defValue; for a
		// repeated parameter it returns the first value.
		String rslt = _request.getParameter(paramName);
		return (rslt == null) ? defValue : rslt;
	}


}
