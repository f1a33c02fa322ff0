/*
 * Serializable holder of profile search criteria: host and user IDs, component and type bit masks,
 * and a location given by ID and by name.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import java.io.Serializable;

public class ProfileFilter
    implements Serializable
{

    /**
     * Every numeric criterion starts at 0 and the location name at null. The class never reads
     * these values itself, so what 0 or null means is decided by the code consuming the filter.
     */
    public ProfileFilter()
    {
        _hostID = 0;
        _userID = 0;
        _componentsMask = 0;
        _profileTypesMask = 0;
        _locationID = 0;
        _locationName = null;
    }

    public int getHostID()
    {
        return _hostID;
    }

    public void setHostID(int hostID)
    {
        _hostID = hostID;
    }

    public int getUserID()
    {
        return _userID;
    }

    public void setUserID(int userID)
    {
        _userID = userID;
    }

    public int getProfileComponentsMask()
    {
        return _componentsMask;
    }

    /**
     * The masks are stored as plain ints without validation, so callers combine and test the bits
     * themselves.
     */
    public void setProfileComponentsMask(int mask)
    {
        _componentsMask = mask;
    }

    public int getProfileTypesMask()
    {
        return _profileTypesMask;
    }

    public void setProfileTypesMask(int mask)
    {
        _profileTypesMask = mask;
    }

    public int getLocationID()
    {
        return _locationID;
    }

    public void setLocationID(int locationID)
    {
        _locationID = locationID;
    }

    public String getLocationName()
    {
        return _locationName;
    }

    public void setLocationName(String locationName)
    {
        _locationName = locationName;
    }

    private int _hostID;
    private int _userID;
    private int _componentsMask;
    private int _profileTypesMask;
    private int _locationID;
    private String _locationName;
}
