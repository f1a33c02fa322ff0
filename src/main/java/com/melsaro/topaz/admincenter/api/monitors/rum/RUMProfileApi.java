/*
 * Creates and looks up the single profile of type 9 that a customer may own. New profiles go into
 * the customer's default DB schema with offset 0, and their actions are set afterwards. Lookups
 * fetch the customer's profiles of this type and accept at most one.
 */
package com.melsaro.topaz.admincenter.api.monitors.rum;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.profile.Profile;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

public class RUMProfileApi extends ProfileApi {

    private static final int PROFILE_TYPE = 9;

    public static RUMProfileApi getProfileApi(TACClientsContext context)
    {
        return new RUMProfileApi(context);
    }

    private RUMProfileApi(TACClientsContext context)
    {
        super(context);
    }

    public int createNewProfile(String profileName)
            throws TACApiException
    {
        try
        {
            // Checked before any lookup or write. Any failure here or below reaches the caller
            // wrapped in a new TACApiException, even one that is already a TACApiException.
            assertNotNull(profileName, "profile");
            String pDBSchema = CustomersAdapter.getCustomerDefaultDB(getContext().getCustomerID());
            int newProfId = createProfile(profileName, PROFILE_TYPE, 0, pDBSchema);
            // Runs only after createProfile returns an ID. If it throws, the profile already
            // exists but the caller still gets an exception.
            ProfileAdapter.updateProfileActions(newProfId, 1);
            return newProfId;
        }
        catch(Exception e)
        {
            throw new TACApiException("Erro in createNewProfile", e);
        }
    }

    public Profile[] getHostProfiles(int hostId)
            throws TACApiException
    {
        return super.getHostProfiles(hostId);
    } 

    /**
     * Returns null for no profile and the profile for exactly one, and throws for two or more. For
     * example, a customer with two type-9 profiles gets an exception, not the first profile.
     */
    private ProfileTBO getCustomerProfile()
            throws TACApiException
    {
        try
        {
            ProfileTBO pos[] = CustomersAdapter.getProfiles(getContext().getCustomerID(), PROFILE_TYPE);
            if(pos == null)
                return null;
            if(pos.length > 1)
                throw new TACApiException("There are moreh then one rum profile defined for this customer");
            if(pos.length != 1)
                return null;
            else
                return pos[0];
        }
        catch(TACApiException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new TACApiException("Error in getCustomerProfileId", e);
        }
    }

    /**
     * Returns -1 when there is no profile, that is, when getCustomerProfile returns null.
     */
    public int getCustomerProfileId()
            throws TACApiException
    {
        ProfileTBO prof = getCustomerProfile();
        if(prof != null)
            return prof.getID();
        else
            return -1;
    }

    protected int getProfileType()
    {
        return PROFILE_TYPE;
    }   
}
