package com.melsaro.topaz.site.utils.profile;

import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.response.TMCFloatResponse;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

/**
 * The <code>UserSettings</code> Bean class stores the user settings.
 */
public class UserSettings extends SessionUserDataImpl
{

    // -- Constructors --
    public UserSettings()
    {
        // All session state is held by the superclass.
        super();
    }


    /**
     * Get the difference between user timezone and database server timezone
     *
     * @param date not used; the server's current difference is returned
     * @access public
     * @return int ( Difference in miliseconds between user's timezone and
     * database server timezone, 0 if it could not be obtained)
     */

    public int getUserTimeZoneDiff(Date date)
    {
        // This stays 0 whenever the server cannot be created, the call fails or the response is
        // unsuccessful, so 0 means both "no difference" and "unknown".
        int dbServerDiff = 0;
        ServerTBP serverTBP = null;

        try
        {
            // A new server handle is created on every call.
            serverTBP = ServerFactory.create();
        }
        catch (Exception n_e)
        {
            CAT.warn("Failed to create ServerTBP due Exception:" + n_e.getMessage());
        }

        TMCFloatResponse tmcFloatResp = null;

        // Get the difference for the user request.
        if (serverTBP != null)
        {
            try
            {
                tmcFloatResp =
                        serverTBP.getDBUserTimeDiff(getUserTimeZone());

            }
            catch (RemoteException e)
            {
                CAT.warn("Failed to get GMT offset from serverTBP");
            }
        }
        else
        {
            CAT.warn("Failed to get GMT offset, serverTBP is null");
        }

        if (tmcFloatResp != null && tmcFloatResp.isSuccess())
        {
            // hours to milliseconds
            dbServerDiff = (int) (tmcFloatResp.floatValue() * 3600000.0);
        }
        else
        {
            CAT.warn("Failed to get GMT offset value from serverTBP.floatResp");
        }

        return (dbServerDiff);
    }


    /**
     * Get the difference in hours between user timezone and database server
     * timezone on the given date, 0 if it could not be obtained.
     */
    public float getUserTimeZoneHoursDiff(Date date)
    {
        // Returns 0 on any failure, in the same way as getUserTimeZoneDiff.
        float dbServerDiff = 0;
        ServerTBP serverTBP = null;

        try
        {
            serverTBP = ServerFactory.create();
        }
        catch (Exception n_e)
        {
            CAT.warn("Failed to create ServerTBP due to Exception " + n_e.getMessage());
        }

        TMCFloatResponse tmcFloatResp = null;
        if (serverTBP != null)
        {
            try
            {
                // Unlike getUserTimeZoneDiff, this uses the given date, so the offset can differ
                // for dates on either side of a daylight-saving change.
                tmcFloatResp = serverTBP.getDBUserTimeDiffForDate(getUserTimeZone(), date);
            }
            catch (RemoteException e)
            {
                CAT.warn("Failed to get GMT offset from serverTBP");
            }
        }
        else
        {
            CAT.warn("Failed to get GMT offset, serverTBP is null");
        }

        if (tmcFloatResp != null && tmcFloatResp.isSuccess())
        {
            dbServerDiff = tmcFloatResp.floatValue();
        }
        else
        {
            CAT.warn("Failed to get GMT offset value from serverTBP.floatResp");
        }

        return (dbServerDiff);
    }


    /**
     * The current time in the user's time zone.
     */
    public Calendar getUserTime()
    {
        return Calendar.getInstance(getUserTimeZone());
    }
}
