/*
 * RMI counterpart of the API method, where any remote call can fail with RemoteException.
 */
package com.melsaro.topaz.watchdog.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

public interface LastReportedDataTimeRemote extends Remote
{
    public HashMap getLastReportedDataTimes(AgentType agentType) throws RemoteException;
}
