/*
 * Creates and removes profiles of type 2 through ProfileApi and adds no steps of its own.
 * Instances come only from the static factory.
 */
package com.melsaro.topaz.admincenter.api.monitors.sitescope;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class SSProfileApi extends ProfileApi {

    private static final int PROFILE_TYPE = 2;

    public static SSProfileApi getProfileApi(TACClientsContext context)
    {
        return new SSProfileApi(context);
    }

    private SSProfileApi(TACClientsContext context)
    {
        super(context);
    }

    public int createNewProfile(String profile, int offset, String schema)
            throws TACApiException
    {
        // Always uses type 2, the same value getProfileType returns.
        return super.createProfile(profile, PROFILE_TYPE, offset, schema);
    }

    public void removeProfile(String profile)
            throws TACApiException
    {
        super.removeProfile(profile);
    }

    protected int getProfileType()
    {
        return PROFILE_TYPE;
    }
}
