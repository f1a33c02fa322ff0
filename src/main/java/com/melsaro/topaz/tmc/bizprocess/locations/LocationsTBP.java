/*
 * Declares the remote contract for host and location lookups: resolving host names, host IDs and
 * redirect targets to location IDs and names, listing hosts for a location or location set,
 * reporting agent details and checking whether a host may be deleted. Each method can throw
 * RemoteException, and most wrap their results in TMC response objects rather than returning plain
 * values.
 */
package com.melsaro.topaz.tmc.bizprocess.locations;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;

public interface LocationsTBP extends TopazBizProcess
{
    /**
     * Shared constant with value -1 that implementations and callers can compare location IDs
     * against.
     */
    public static final int UNKNOWN_LOCATION_ID = -1;

    /**
     * Checks whether the given host can be deleted.
     * @param hostID
     * @return <code>boolean</code> can the hostID be deleted
     * @throws java.sql.SQLException
     */
    public boolean isHostAllowedToDelete(int hostID) throws
            RemoteException, SQLException;

    public TMCResponse showHosts(int locationId) throws RemoteException;

    /**
     * Overloaded with the int form below: this one resolves a location from a redirect target
     * string, the other from a host ID.
     */
    public TMCResponse getLocationId(String redirectTo) throws RemoteException;

    public TMCResponse getLocationId(int hostId) throws RemoteException;

    public TMCResponse getHostId(String host) throws RemoteException;

    public TMCResponse getLocationName(String redirectTo) throws RemoteException;

    public TMCResponse getLocationName(int locationId) throws RemoteException;

    /**
     * Retrieves the locations of the given host names
     * @param hostNames
     * @return a 'Map' with the locations of the hosts
     * @throws java.rmi.RemoteException
     */
    public Map getLocationsForHosts(String[] hostNames) throws RemoteException;

    public TMCResponse getCBDServers() throws RemoteException;

    public TMCElementResponse getHosts() throws RemoteException;

    public TMCListResponse getHosts(int locationID) throws RemoteException;

    public TMCMapResponse getAgentsReportDetails() throws RemoteException;

    public TMCElementResponse getAgentsInRunningProfiles()
            throws RemoteException;

    public TMCListResponse getLocationsByLocationSetID(int locationSetId,
            boolean bPrfilesExistInDB) throws RemoteException;

    /**
     * Unlike the other lookups, returns a plain array and can also throw TMCException.
     */
    public TypedHostDetails[] getHostsDetails(int locationID)
            throws RemoteException, TMCException;
}
