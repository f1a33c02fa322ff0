/*
 * Pairs a profile ID with a schedule built by the Sched constructor from strSched, which may
 * reject it with IllegalArgumentException.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

public class ProfileSchedConv extends Sched
{
    private int _profile_id;
    /**
     * Constructor for ProfileSchedConv.
     */

    public ProfileSchedConv(int profile_id, String strSched)
            throws IllegalArgumentException
    {
        super(strSched);
        _profile_id = profile_id;
    }

    public int getProfileId()
    {
        return _profile_id;
    }
}
