package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.eventschedule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class EventScheduleUpgradeFactory implements UpgradersFactory
{

    TopazVersion fromVersion;
    TopazVersion toVersion;
    int userId;
    int customerId;
    boolean isActiveWatch = false;
    Log _category = LogFactory.getEasyLog(EventScheduleUpgradeFactory.class );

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

    public void setIsActiveWatch( boolean isActiveWatch )
    {
        this.isActiveWatch = isActiveWatch;
    }

    /**
     * @return An array list of all up graders.
     */
    public ArrayList getUpgraders( )
    {
        ArrayList res = new ArrayList();  //only versions older than 5 need this upgrade
        // Only sources below version 5 get this upgrader; fromVersion must be set before this
        // call.
        if(fromVersion.getVersionNumber()<5)
            res.add(new EventScheduleUpgrader(isActiveWatch, customerId));
        return res;
    }
}
