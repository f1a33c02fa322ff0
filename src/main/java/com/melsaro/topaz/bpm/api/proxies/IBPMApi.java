package com.melsaro.topaz.bpm.api.proxies;

import com.melsaro.topaz.bpm.api.invocation.PCBDInv;

import java.rmi.RemoteException;

/**
 * The web service API of a BPM agent used to run a page component breakdown: a run is started
 * and gets a job id, then its data is polled until it is there (null while the job runs).
 */
public interface IBPMApi {

    /**
     * Starts a breakdown of the url (credentials, if any, inside the url), for agents of version
     * 4.5.2; the timeout is in seconds.
     */
    public int invokePCBD(String url, short timeout) throws RemoteException;

    /**
     * Starts a breakdown of the url with the given credentials; the timeout is in seconds.
     */
    public int invokePCBDEx(String url, short timeout, String userName, String password) throws RemoteException;

    /**
     * The data of the job, or null while it still runs.
     */
    public PCBDInv getPCBDInvocationData(int jobId) throws RemoteException;
}
