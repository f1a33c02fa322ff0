/*
 * Declares the remote business operations of the Real User Monitor configuration as an extension
 * of TopazBizProcess. Eighteen getters share one shape: each takes an IP string and an int counter
 * and returns a TMCElementResponse. registerEngine instead takes an IP, a version, a port and a
 * protocol. Every method declares RemoteException, so callers must handle a failed remote call.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.response.TMCElementResponse;
import java.rmi.RemoteException;

/**
 * Business interface of the Real User Monitor configuration (applications, probes, servers, events...).
 */
public interface RUMTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    /**
     * The getters from here to getEndUsersCMS differ only by name, and what each one selects is
     * decided by the implementing class, not here.
     */
    public TMCElementResponse getDowntimeCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getTransactionSnapshotModeCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getPagesCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getApplicationsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getEngineCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getHttpErrorsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getEventsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getSessionResetConfigurationCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getDomainsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getPropertiesCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getSiteDetailsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getHostAliasesCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getServersCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getProbesCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getProbeParamsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getTransactionsCMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getGSICMS(String IP, int counter) throws RemoteException;

    public TMCElementResponse getEndUsersCMS(String IP, int counter) throws RemoteException;

    /**
     * This is the only method whose parameters are not the IP and counter pair: the port is an int
     * while the version and protocol are strings.
     */
    public TMCElementResponse registerEngine(String IP,String version,int port,String protocol) throws RemoteException;
}
