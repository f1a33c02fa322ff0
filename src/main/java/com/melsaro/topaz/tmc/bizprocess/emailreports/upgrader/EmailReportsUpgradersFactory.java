package com.melsaro.topaz.tmc.bizprocess.emailreports.upgrader;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class EmailReportsUpgradersFactory implements UpgradersFactory {

    private ArrayList _upgraders = new ArrayList();

    private static Log _logger = LogFactory.getEasyLog(EmailReportsUpgradersFactory.class);

    public void setTopazVersion(TopazVersion fromTopazVersion, TopazVersion toTopazVersion) {
        // check if it support this version
	    if (fromTopazVersion.compareTo(new TopazVersion(5, 1, 0, 0)) < 0)
        {
            _upgraders.add(new EmailReportsUpgrader());
            EmailReportsUpgrader[] upgraders_arr = (EmailReportsUpgrader[])(_upgraders.toArray(new EmailReportsUpgrader[0]));

 	        for (int i = 0 ; i < upgraders_arr.length ; i++)
		        upgraders_arr[i].setTaskVersion(toTopazVersion);
        }
    }

    public void setUserId(int userId) {
    }

    public void setCustomerId(int customerId) {
	   // If the list is empty, the customer id is dropped, and upgraders added later keep
	   // _customerId 0.
	   EmailReportsUpgrader[] upgraders_arr = (EmailReportsUpgrader[])(_upgraders.toArray(new EmailReportsUpgrader[0]));

	   for (int i = 0 ; i < upgraders_arr.length ; i++)
	      upgraders_arr[i].setCustomerId(customerId);
    }

    public void setIsActiveWatch(boolean isAW) {
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList getUpgraders() {
	   return _upgraders;
    }

}
