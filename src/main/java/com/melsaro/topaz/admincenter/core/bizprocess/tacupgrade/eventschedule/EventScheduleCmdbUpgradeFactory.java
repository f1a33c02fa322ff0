package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.eventschedule;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class EventScheduleCmdbUpgradeFactory implements UpgradersFactory
{

    TopazVersion fromVersion;
    TopazVersion toVersion;
    int userId;
    int customerId;
    boolean isActiveWatch;

    /**
     * Establish the version number for the DB we are upgrading to/from.
     * @param fromVersion - the older version.
     * @param toVersion   - the newer version.
     */
    public void setTopazVersion( TopazVersion fromVersion, TopazVersion toVersion )
    {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    /**
     * Establish the user for which the upgrade applies.
     * @param userId
     */
    public void setUserId( int userId )
    {
        this.userId = userId;
    }

    public void setCustomerId( int customerId )
    {
        this.customerId = customerId;
    }

    /**
     * Establish whether it is active watch or not
     * @param isActiveWatch - true if it mode is active watch
     */
    public void setIsActiveWatch( boolean isActiveWatch )
    {
        this.isActiveWatch = isActiveWatch;
    }

    /**
     * @return An array list of all up graders.
     */
    public ArrayList getUpgraders( )
    {
        //only versions older than 6 need the CMDB upgrade
        ArrayList upgraders = new ArrayList();
        // A CMDB upgrader is created only when the source version number is below 6;
        // setTopazVersion must be called first or fromVersion is null.
        if(fromVersion.getVersionNumber() < 6)
        {
            // customerId and userId are copied now, so their setters must run before this call.
            upgraders.add(new EventScheduleCmdbUpgrade(this.customerId, this.userId));
        }

        return upgraders;
    }
}
