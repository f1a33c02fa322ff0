/*
 * Turns host names into the names shown to users. When the deployment is not TMS, names pass
 * through unchanged. In a TMS deployment each host is looked up through LocationsAdapter, and any
 * lookup failure is logged and rethrown as a TACApiException. Instances are created only through
 * the static getHostsApi factory.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.HostsApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class ActiveAgentHosts extends HostsApi {

    private static Log logger = LogFactory.getEasyLog(ActiveAgentHosts.class);

    /**
     * Each call builds a new instance for the given context; nothing is cached or shared.
     */
    public static ActiveAgentHosts getHostsApi(TACClientsContext context) {
        return new ActiveAgentHosts(context);
    }

    private ActiveAgentHosts(TACClientsContext context) {
        super(context, 1);
    }

    /**
     * returns the host display name (the host name itself unless deployed as TMS,
     * otherwise the location name of the host)
     *
     * @param hostName hostName
     * @return host display name
     * @throws TACApiException on error
     */
    public String getHostPresentationName(String hostName) throws TACApiException {
        // The deployment type is read on every call rather than stored, so the mode can differ
        // between calls.
        if (!TopazDeployment.getInstance().isTMS()) {
            return hostName;
        }

        try {
            return LocationsAdapter.getHostLocationName(hostName);
        }
        catch (Exception e) {
            String msg = "Failed getting host location for host " + hostName;
            logger.warn(msg, e);
            throw new TACApiException(msg, e);
        }
    }

    /**
     * Keeps the order of the input, so result[i] belongs to hostNames[i]. Outside TMS the caller's
     * own array is returned, not a copy, and a null input comes back as null. In TMS a null input
     * throws at hostNames.length, and an empty array gives an empty result.
     */
    public String[] getHostPresentationNames(String[] hostNames) throws TACApiException {
        if (!TopazDeployment.getInstance().isTMS()) {
            return hostNames;
        }

        String[] result = new String[hostNames.length];
        for (int i = 0; i < result.length; i++) {
            // The first host that fails aborts the whole loop, so the caller gets the exception
            // and no partial array.
            result[i] = getHostPresentationName(hostNames[i]);
        }
        return result;
    }

}
