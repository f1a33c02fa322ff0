package com.melsaro.topaz.tmc.networking.http.tbpinvoke;

import com.melsaro.topaz.tmc.response.TMCResponse;

/**
 * Process http invoke style TMC request
 */
public interface InvokeTBPAdapter
{

	/**
	 * methodName selects the operation; any failure may be thrown, and TBPGenericInvoker turns it
	 * into a failure response.
	 */
	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	;
	
}
