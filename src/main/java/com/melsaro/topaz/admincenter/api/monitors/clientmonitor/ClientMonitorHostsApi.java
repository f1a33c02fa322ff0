/*
 * Lists the host names available to a client monitor profile. In a TMS deployment, the names come
 * from the observer hosts of the customer package assigned to the profile; otherwise the parent's
 * full host list is used. Instances are created only through getHostsApi.
 */
package com.melsaro.topaz.admincenter.api.monitors.clientmonitor;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.HostsApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;

public class ClientMonitorHostsApi extends HostsApi {



	public static ClientMonitorHostsApi getHostsApi(TACClientsContext context)
	{
		return new ClientMonitorHostsApi(context);
	}
	
	private ClientMonitorHostsApi(TACClientsContext context)
	{
		// 8 is the client monitor host type
		super(context, 8);
	}

	public String[] getAllHostsNames(String profileName) throws TACApiException {
		try
		{
			String[] topazHostsNames = new String[0];

			// The chain goes from profile name to profile ID, then to package ID, then to the
			// package's observer host IDs, each looked up as a name, so the result keeps the
			// package's order and length.
			if (TopazDeployment.getInstance().isTMS())
			{
				int profileID = ProfilesAdapter.getProfileID(profileName);
				int packageID = ProfileAdapter.getProfilePackage(profileID);
				CustomerPackageTBO customerPackage = CustomersAdapter.getPackage(packageID);
				int[] hosts = customerPackage.getObserverHosts();

				topazHostsNames = new String[hosts.length];

				for (int i = 0; i < hosts.length; i++)
				{
					String hName = LocationsAdapter.getHostName(hosts[i]);
					topazHostsNames[i] = hName;
				}
			}
			else
			{
				topazHostsNames = super.getAllHostsNames();
			}

			return topazHostsNames;
		}
		catch (Exception e)
		{
			// Any failure on either path is wrapped, so callers see only TACApiException.
			throw new TACApiException("Error in getAllHostsNames", e);
		}
	}
}
