/*
 * A HostsApi bound to the fixed value 16384. It can only be created through the static factory,
 * since the constructor is private.
 */
package com.melsaro.topaz.admincenter.api.monitors.sitescope;

import com.melsaro.topaz.admincenter.api.monitors.HostsApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class SiteScopeHosts extends HostsApi {

    public static SiteScopeHosts getSiteScopeHostsApi(TACClientsContext context)
    {
        return new SiteScopeHosts(context);
    }

    private SiteScopeHosts(TACClientsContext context)
    {
        super(context, 16384);
    }
}
