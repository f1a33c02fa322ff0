/*
 * Handles invoke requests for the business process registered under the name "Bac". Each request
 * builds a new BacTBP through BacFactory and answers the "getHello" method with a success response
 * carrying "OK".
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.bac.BacFactory;
import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;

public class BacAdapter extends AbstractTBPInvoker implements InvokeTBPAdapter {

	public BacAdapter() {
		super("Bac");
	}
	
	/**
	 * The request parameters are ignored; every call asks the factory for a new instance.
	 */
	protected Object createTBPInstance(InvokeRequestParams params) throws Exception {
		return BacFactory.create();
	}

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params) throws Throwable {
		TMCResponse resp = null;
		BacTBP bacTBP = null;
        try {
        	bacTBP = (BacTBP) createTBPInstance(params);
        	// Any other method name leaves resp null, so the caller receives null rather than an
        	// error.
        	if (methodName.equals("getHello")) {
        		String txt = "OK";
        		resp = new TMCResponseSuccess(txt);
        	}
        	
		} catch (Throwable e){
			// The exception is rethrown unchanged, so callers see the original failure.
			throw e;
		}
		return resp;
	}
}
