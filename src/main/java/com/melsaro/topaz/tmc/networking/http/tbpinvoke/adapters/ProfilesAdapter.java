/*
 * Handles Profiles requests on an object from ProfilesFactory, calling showSessions directly and
 * sending every other method through the inherited reflective dispatch. The object is released in
 * a finally block on every path once creation has been attempted.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;

public class ProfilesAdapter extends AbstractTBPInvoker
	implements InvokeTBPAdapter
{

	private static final String SHOW_SESSIONS_METHOD_NAME = "showSessions";
	private static final String PROFILE_TYPE_FILTER_KEY = "sessiontypes";
	private static final int DEF_PROFILE_TYPE_FILTER = 1;
	private static final String PROFILE_NAME_FILTER_KEY = "sessionname";

	public ProfilesAdapter()
	{
		super("Profiles");
	}
	
	protected Object createTBPInstance(InvokeRequestParams params)
		throws Throwable
	{
		return ProfilesFactory.create();
	}

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	{
		ProfilesTBP profiles = null;
		try {
			profiles = (ProfilesTBP)createTBPInstance(params);
			TMCResponse resp;
			// showSessions is called directly with named parameters instead of by position.
			if (methodName.equals(SHOW_SESSIONS_METHOD_NAME)) {
				resp = _showSessions(profiles, params);
			} else {
				resp = super.handleRequest(profiles, methodName, params);
			}
			return resp;
		} finally {
			BizProcessUtils.removeEJBObject(profiles);
		}
	}

	private TMCResponse _showSessions(ProfilesTBP profiles, InvokeRequestParams params)
		throws Throwable
	{
		TMCResponse resp = null;
		try {
			// Defaults: mask 1 when sessiontypes is missing, and an empty name filter when
			// sessionname is missing.
			int mask = params.getIntParam(PROFILE_TYPE_FILTER_KEY, DEF_PROFILE_TYPE_FILTER);
			String profileNameFilter = params.getParam(PROFILE_NAME_FILTER_KEY, "");
			// The sentinel text counts as no filter, the same as a missing parameter.
			if (profileNameFilter.equals("###FilterNotSent###")) {
				profileNameFilter = "";
			}
			resp = profiles.showSessions(mask, profileNameFilter);
		} catch (Exception e) {
			resp = new TMCResponseFailure(e, "'ProfilesTBP.showSessions()' failed.");
		}
		// A null result from showSessions becomes a failure with code -999.
		if (resp == null) {
			resp = new TMCResponseFailure(-999L, "Unknown Error while running showSessions.");
		}
		return resp;
	}
}
