/*
 * Routes an invoke request for a named method to a SettingsTBP built by SettingsFactory, with the
 * inherited handleRequest doing the call.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;

public class SettingsAdapter extends AbstractTBPInvoker implements
		InvokeTBPAdapter {

	public SettingsAdapter() {
		super("Settings");
	}

	@Override
	protected Object createTBPInstance(InvokeRequestParams methodParams)
			throws Exception {

		Object objToReturn = null;

		// The request parameters are ignored, so each call gets a new factory-built instance.
		objToReturn = SettingsFactory.create();

		return objToReturn;
	}

	@Override
	public TMCResponse handleRequest(String methodName,
			InvokeRequestParams methodParams) throws Throwable {

		SettingsTBP tbpInstance = null;

		// Throws ClassCastException if the factory returns anything but a SettingsTBP.
		tbpInstance = (SettingsTBP) createTBPInstance(methodParams);
		TMCResponse resp = null;

		// The base class invokes methodName on this instance.
		resp = super.handleRequest(tbpInstance, methodName, methodParams);

		return resp;
	}
}
