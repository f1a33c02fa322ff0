package com.melsaro.topaz.tmc.networking.http;

import java.util.Map;

/**
 * This class is aimed to implement all the underlying methods in the interface
 */
public class MapDispatcherParameters extends AbstractDispatcherParameters implements DispatcherParameters
{
	private final Map _params;

	public MapDispatcherParameters(Map params)
	{
		_params = params;
	}

	public String getParameter(String paramName, String defValue)
	{
		// A null value counts as missing; any other value is returned through toString.
		Object rslt = _params.get(paramName);
		return (rslt == null) ? defValue : rslt.toString();
	}


}
