/*
 * Handles Profile requests by creating the profile object for the id in the profileId parameter.
 * It then dispatches the method through the inherited reflective invoker and releases the object
 * afterwards.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;

public class ProfileAdapter extends AbstractTBPInvoker
	implements InvokeTBPAdapter
{
	public ProfileAdapter()
	{
		super("Profile");
	}

	protected Object createTBPInstance(InvokeRequestParams params)
		throws Exception
	{
		int profileID = params.getIntParam("profileId", 0);
		// An id of 0 and a missing parameter are treated alike; a non-numeric id throws
		// NumberFormatException.
		if (profileID == 0) {
			throw new IllegalArgumentException("Missing profile ID paramter.");
		}

		Object rslt = ProfileFactory.create(profileID);

		return rslt;
	}

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	{
		ProfileTBP profile = null;
		try {
			profile = (ProfileTBP)createTBPInstance(params);
			return super.handleRequest(profile, methodName, params);
		} finally {
			// Runs whether dispatch succeeds or throws; if creation failed, profile is still null
			// here.
			BizProcessUtils.removeEJBObject(profile);
		}
	}

}
