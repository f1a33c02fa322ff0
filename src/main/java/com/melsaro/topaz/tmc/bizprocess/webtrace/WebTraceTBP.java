package com.melsaro.topaz.tmc.bizprocess.webtrace;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

/**
 * WebTraceTBP.java - Business process interface for WebTrace definitions.
 *
 */
public interface WebTraceTBP extends TopazBizProcess
{
    /**
     * -1 is a wildcard for getWebTraceDefinition: passing it for the host or the profile drops
     * that filter. Real ids must therefore never be -1.
     */
    int ALL_HOSTS = -1;
    int ALL_PROFILES = -1;
    /**
     * ALL_LOCATIONS is declared alongside the other wildcards, but no method shown here reads it.
     */
    int ALL_LOCATIONS = -1;

    /**
     * Method getWebTraceDefinition
     *
     * @param    hostID              an int
     * @param    profileID           an int
     *
     * @return   a TMCResponse
     * @throws RemoteException
     */
    public TMCResponse getWebTraceDefinition (int hostID, int profileID)
        throws RemoteException;

    /**
     * Method getWebTraceDefinition
     *
     * @param    hostName            a  String
     * @param    profileID           an int
     *
     * @return   a TMCResponse
     * @throws RemoteException
     */
    public TMCResponse getWebTraceDefinition (String hostName, int profileID)
        throws RemoteException;

    /**
     * Method setWebTraceDefinition
     *
     * @param    traceRouteDestination            a  String
     * @param    hostID              an int
     * @param    traceRouteEnabled   a boolean
     * @param    traceRoutePolicyType             an int
     * @param    traceRoutePolicyParameters       a  String
     * @param    profileID           an int
     *
     * @return   a TMCResponse
     * @throws RemoteException
     */
    public TMCResponse setWebTraceDefinition (String traceRouteDestination, int hostID, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException;

    /**
     * Method setWebTraceDefinitionByHostName
     *
     * @param    traceRouteDestination            a  String
     * @param    hostName            a  String
     * @param    traceRouteEnabled   a boolean
     * @param    traceRoutePolicyType             an int
     * @param    traceRoutePolicyParameters       a  String
     * @param    profileID           an int
     *
     * @return   a TMCResponse
     * @throws RemoteException
     */
    public TMCResponse setWebTraceDefinitionByHostName (String traceRouteDestination, String hostName, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException;

    /**
     * Removes all definitions of the profile across every host.
     */
    public TMCResponse deleteWebTraceDefinitionByProfileId (int profileID)
        throws RemoteException;


    /**
     * Method setWebTraceDefinitionByLocationID
     *
     * @param    traceRouteDestination            a  String
     * @param    locationID          an int
     * @param    traceRouteEnabled   a boolean
     * @param    traceRoutePolicyType             an int
     * @param    traceRoutePolicyParameters       a  String
     * @param    profileID           an int
     *
     * @return   a TMCResponse
     * @throws RemoteException
     */
    public TMCResponse setWebTraceDefinitionByLocationID (String traceRouteDestination, int locationID, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException;


    /**
     * Returns one map of string values per host row of the profile, or error code -3 when the read
     * fails.
     */
    public TMCListResponse getProfileEnableWebTrace (int iProfileId)
        throws RemoteException;

    /**
     * Returns the Integer ids of profiles that have a row for this host, or error code -3 when the
     * read fails.
     */
    public TMCListResponse getHostRelatedWebTraceProfiles(int hostId)
        throws RemoteException;
}
