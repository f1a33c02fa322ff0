/*
 * Passes the whole parameter map and the method name to a ServletDispatcherHelper and returns the
 * dispatcher's content as a TMCStringResponse, without reflection or any business-process object.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.networking.http.MapDispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.ServletDispatcherHelper;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

/**
 * Forwards the request parameters to the old servlet dispatcher and wraps its content as a string response.
 */
public class AspCallAdapter implements InvokeTBPAdapter
{

	/**
	 * Static, so every AspCallAdapter instance shares one helper.
	 */
	private static ServletDispatcherHelper _servletDispatcherForOldAPIs = new ServletDispatcherHelper();

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	{
		// The parameters are passed by name as a map, so their index order plays no part here.
		DispatcherParameters dispParams = new MapDispatcherParameters(params.getParams());
		DispatcherResponse aspCallResp = _servletDispatcherForOldAPIs.invoke(methodName, dispParams);
		return new TMCStringResponse(aspCallResp.getContent());
	}

}
