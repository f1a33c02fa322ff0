/*
 * Holds the criteria of a profile filter as plain per-instance state: a host, a user, a location
 * by ID and by name, and two long bit masks for profile components and profile types. Each setter
 * stores its argument without checks and returns an empty success response. Each getter wraps the
 * current value in a success response, boxing the long fields into Long. Fields start at 0, and
 * the location name at null, until they are set.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;

import java.rmi.RemoteException;

public class ProfileFilterImpl extends TopazStatelessBizProcessDecorator implements ProfileFilterTBP
{
    private long          _hostID               = 0;
    private long          _userID               = 0;
    private long          _componentsMask       = 0;
    /**
     * Backs getProfileTypesMask and setProfileTypesMask; each set replaces the whole mask rather
     * than merging bits into it.
     */
    private long          _profileTpesMask      = 0;
    private long          _locationID           = 0;
    private String        _locationName         = null;

    public TMCResponse getHostID() throws RemoteException
    {
        return new TMCResponseSuccess(new Long(_hostID));
    }

    public TMCResponse setHostID(long hostID) throws RemoteException
    {
        _hostID = hostID;
        return new TMCResponseSuccess();
    }

    public TMCResponse getUserID() throws RemoteException
    {
        return new TMCResponseSuccess(new Long(_userID));
    }

    public TMCResponse setUserID(long userID) throws RemoteException
    {
        _userID = userID;
        return new TMCResponseSuccess();
    }
    
    public TMCResponse getProfileComponentsMask() throws RemoteException
    {
        return new TMCResponseSuccess(new Long(_componentsMask));
    }

    public TMCResponse setProfileComponentsMask(long mask) throws RemoteException
    {
        _componentsMask = mask;
        return new TMCResponseSuccess();
    }

    public TMCResponse getProfileTypesMask() throws RemoteException
    {
        return new TMCResponseSuccess(new Long(_profileTpesMask));
    }

    public TMCResponse setProfileTypesMask(long mask) throws RemoteException
    {
        _profileTpesMask = mask;
        return new TMCResponseSuccess();
    }

    public TMCResponse getLocationID() throws RemoteException
    {
        return new TMCResponseSuccess(new Long(_locationID));
    }

    public TMCResponse setLocationID(long locationID) throws RemoteException
    {
        _locationID = locationID;
        return new TMCResponseSuccess();
    }

    public TMCResponse getLocationName() throws RemoteException
    {
        // May carry null when no name has been set, since this field starts as null.
        return new TMCResponseSuccess(_locationName);
    }

    public TMCResponse setLocationName(String locationName) throws RemoteException
    {
        _locationName = locationName;
        return new TMCResponseSuccess();
    }

}
