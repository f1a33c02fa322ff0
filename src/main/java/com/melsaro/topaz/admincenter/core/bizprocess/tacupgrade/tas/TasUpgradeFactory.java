/*
 * Collects the per-customer configuration through setters and returns the permission upgraders
 * that match the starting version. Every setter must be called before getUpgraders.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.tas;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class TasUpgradeFactory implements UpgradersFactory
{
    private int customerId = 0;
    boolean isAW = false;
	TopazVersion toVersion = null;
	TopazVersion fromVersion = null;

    public void setTopazVersion(TopazVersion from, TopazVersion to) {
		toVersion = to;
		fromVersion = from;
	}

    public void setUserId(int userId) {
    }

    public void setCustomerId(int id) {
        customerId = id;
    }

    public void setIsActiveWatch(boolean isActiveWatch) {
        isAW = isActiveWatch;
    }

    /**
     * The first matching version threshold picks the upgrader. A fromVersion of 4.5 gives a
     * UsersPermissionsUpgrader, 5.5 gives a CustomerPermissionsUprader, and 7.0 gives an empty
     * list.
     */
    public ArrayList getUpgraders()
    {
        ArrayList upgraders = new ArrayList();
		if (new TopazVersion(5, 0, 0, 0).isNewerVersion(fromVersion))
		{
			UsersPermissionsUpgrader upgrader = new UsersPermissionsUpgrader(customerId, isAW, fromVersion, toVersion);
			upgraders.add(upgrader);
		} 
		else
		{
			if (new TopazVersion(6, 0, 0, 0).isNewerVersion(fromVersion))
			{
				CustomerPermissionsUprader upgrader = new CustomerPermissionsUprader(customerId, isAW, fromVersion, toVersion);
				upgraders.add(upgrader);
			}
		}
		return upgraders;
    }
}
