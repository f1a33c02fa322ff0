/*
 * Declares the remote contract for a profile filter as six get/set property pairs: host ID, user
 * ID, components mask, types mask, location ID and location name. Every method returns a
 * TMCResponse and may throw RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

public interface ProfileFilterTBP extends TopazBizProcess
{
    TMCResponse getHostID() throws RemoteException;

    /**
     * Setters return a response rather than void, so the outcome travels back to the remote
     * caller.
     */
    TMCResponse setHostID(long hostID) throws RemoteException;

    TMCResponse getUserID() throws RemoteException;

    TMCResponse setUserID(long userID) throws RemoteException;

    TMCResponse getProfileComponentsMask() throws RemoteException;

    TMCResponse setProfileComponentsMask(long mask) throws RemoteException;

    TMCResponse getProfileTypesMask() throws RemoteException;

    TMCResponse setProfileTypesMask(long mask) throws RemoteException;

    TMCResponse getLocationID() throws RemoteException;

    TMCResponse setLocationID(long locationID) throws RemoteException;

    TMCResponse getLocationName() throws RemoteException;

    TMCResponse setLocationName(String locationName) throws RemoteException;
}
