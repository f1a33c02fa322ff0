/*
 * Answers host queries for the customer's single profile of type 9, the same code RUMProfileApi
 * uses. getHosts finds that profile and fetches its associated hosts. The public methods read
 * names or IPs from that result and treat a missing profile as having no hosts.
 */
package com.melsaro.topaz.admincenter.api.monitors.rum;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.api.monitors.HostsApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

public class RUMHostsApi extends HostsApi {

    public RUMHostsApi(TACClientsContext context)
    {
        // Passes the fixed value 8388608 to HostsApi; getHosts uses the same value when it asks
        // for associated hosts.
        super(context, 8388608);
    }

    private ProfileHost[] getHosts()
            throws TACApiException
    {
        try
        {
            ProfileTBO pos[] = CustomersAdapter.getProfiles(getContext().getCustomerID(), 9);
            // A null result or an empty array means there is no profile, so null is returned. Two
            // or more profiles raise an error instead of one being picked.
            if(pos == null)
                return null;
            if(pos.length != 1)
            {
                if(pos.length > 1)
                    throw new TACApiException("More then one RUM profile defined for this customer");
                return null;
            }
            return ProfileAdapter.getAssociatedHosts(pos[0].getID(), 8388608);
        }
        catch(TACApiException e)
        {
            // Rethrown as is, so the generic catch below does not wrap it a second time.
            throw e;
        }
        catch(Exception e)
        {
            throw new TACApiException("Error in getHosts", e);
        }
    }

    public String[] getHostNames()
            throws TACApiException
    {
        String[] hostNameArr;
        ProfileHost[] hosts = getHosts();
        if(hosts != null){
            hostNameArr = new String[hosts.length];
            for(int i = 0; i < hosts.length; i++)
                hostNameArr[i] = hosts[i].getHostName();

        }else{
            // No profile yields an empty array rather than null, so callers can loop without a
            // null check.
            hostNameArr = new String[0];
        }
        return hostNameArr;
    }

    public boolean isUniqueIp(String ipToCheck)
            throws TACApiException
    {
        ProfileHost hosts[] = getHosts();
        if(hosts != null)
        {
            for(int i = 0; i < hosts.length; i++)
                if(hosts[i].getHostIP().equals(ipToCheck))
                    return false;

        }
        // Also true when there is no profile, because there are no hosts to clash with.
        return true;
    }

    public boolean isUniqueName(String hostName)
            throws TACApiException
    {
        try
        {
            // Any ID of -1 or lower counts as unique. A lookup failure caused by a TMCException
            // also counts as unique, while other failures propagate.
            return getIDForHostName(hostName) <= -1;
        }
        catch(TACApiException e)
        {
            if(e.getCause() != null && (e.getCause() instanceof TMCException))
                return true;
            else
                throw e;
        }
    }
}
