/*
 * Remote operations on active-session records keyed by session id: store one under a host, test
 * whether it is still active within a maximum time-stamp difference, read it, change its customer,
 * remove it, or remove a host's dead sessions.
 */
package com.melsaro.topaz.tmc.bizprocess.centerha;

import java.rmi.RemoteException;

/**
 * Business interface of the center high availability records.
 */
public interface CenterHATBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    public void setActiveSession (String host, String sessionId, CenterHARecord centerHARecord) throws RemoteException;

    public boolean isSessionActive (String sessionId, long maxTimeStampDiff) throws RemoteException;

    public void removeActiveSession(String sessionId) throws RemoteException;

    public void removeDeadSessions(String host) throws RemoteException;

    public CenterHARecord getActiveSession (String sessionId) throws RemoteException;

    public void updateCutomerId(String sessionId, int newCustomerId) throws RemoteException;
}
