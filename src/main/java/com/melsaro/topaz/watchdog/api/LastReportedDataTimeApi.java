/*
 * Service access contract that returns a HashMap of last reported data times for one agent type,
 * or throws ServiceNotAvailableException.
 */
package com.melsaro.topaz.watchdog.api;

import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;

import java.util.HashMap;

public interface LastReportedDataTimeApi extends ServiceAccess
{
    public HashMap getLastReportedDataTimes(AgentType agentType) throws ServiceNotAvailableException;
}
