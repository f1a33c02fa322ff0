package com.melsaro.topaz.tmc.bizprocess.appmonprof;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Maps application monitoring probes to J2EE profiles.
 */
public interface AppMonProfTBP extends TopazBizProcess
{
    /** The probes (ProbeInfo) mapped to the profile. */
    public ArrayList getProbes(String profileName) throws RemoteException;

    /** The probes (ProbeInfo) mapped to no profile. */
    public ArrayList getUnmappedProbes() throws RemoteException;

    /**
     * Probes are ProbeInfo values, which count as equal when both probe name and host name match.
     */
    public void mapProbesToProfile(ProbeInfo[] probes, String profileName) throws RemoteException;

    /**
     * Takes no profile name, unlike the overload below that works from the profile side.
     */
    public void unmapProbesFromProfile(ProbeInfo[] probes) throws RemoteException;

    /** Unmaps every probe of the profile. */
    public void unmapProbesFromProfile(String profileName) throws RemoteException;
}
