package com.melsaro.topaz.tmc.bizprocess.emailreports.upgrader;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.IllegalTopazVersionException;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class EmailReportsAutoUpgradersFactory implements UpgradersFactory {

    private ArrayList _upgraders = new ArrayList();

    private static Log _logger = LogFactory.getEasyLog(EmailReportsAutoUpgradersFactory.class);


    public void setTopazVersion(TopazVersion fromTopazVersion, TopazVersion toTopazVersion) {

        try {
            // check if it support this version
            TopazVersion Ver50 = new TopazVersion("5.0.0.0");
            if (!fromTopazVersion.isNewerVersion(Ver50) && !fromTopazVersion.isEqual(Ver50))
                //that means that the current version is below 5.0
                _upgraders.add(new EmailReportsAutoUpgrader());

        } catch ( IllegalTopazVersionException e) {
                // If the comparison throws, nothing is added, and the loop below only touches
                // upgraders already in the list.
                _logger.error("setTopazVersion Unable to compare version to 5.0.0.0",e);
        }

        // The list is never cleared, so the loop sets the target version on every upgrader added
        // by any earlier call too.
        EmailReportsAutoUpgrader[] upgraders_arr = (EmailReportsAutoUpgrader[])(_upgraders.toArray(new EmailReportsAutoUpgrader[0]));

        for (int i = 0 ; i < upgraders_arr.length ; i++)
           upgraders_arr[i].setTaskVersion(toTopazVersion);
    }

    public void setUserId(int userId) {
    }

    public void setCustomerId(int customerId) {
    }

    public void setIsActiveWatch(boolean isAW) {
    }

    /**
     * Returns the internal list itself, so changes by the caller affect this factory.
     */
    public ArrayList getUpgraders() {
	return _upgraders;
    }

}
