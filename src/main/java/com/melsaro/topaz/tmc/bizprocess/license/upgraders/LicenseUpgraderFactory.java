/*
 * Supplies the license upgrade steps to the upgrade framework. getUpgraders returns a single
 * LicenseUpgrader when the JVM's os.name contains "windows" in any letter case, and an empty list
 * otherwise. The setters store versions, user, customer and the ActiveWatch flag, but getUpgraders
 * reads none of them.
 */
package com.melsaro.topaz.tmc.bizprocess.license.upgraders;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class LicenseUpgraderFactory implements UpgradersFactory {
    TopazVersion fromVersion = null;
    TopazVersion toVersion = null;
    int userId = 0;
    int costumerId = 0;
    boolean isActiveWatch = false;

    public LicenseUpgraderFactory() {
    }

    public void setTopazVersion(TopazVersion from, TopazVersion to) {
        fromVersion = from;
        toVersion = to;
    }

    public void setUserId(int id) {
        userId = id;
    }

    public void setCustomerId(int id) {
        costumerId = id;
    }

    public void setIsActiveWatch(boolean active) {
        isActiveWatch = active;
    }

    public ArrayList getUpgraders() {
        // System.getProperty returns null for an unset property, and toLowerCase would then throw;
        // the JVM sets os.name as a standard property.
        String os = System.getProperty("os.name").toLowerCase();
        ArrayList list = new ArrayList();
        if (os.indexOf("windows") > -1) {
            list.add(new LicenseUpgrader());
        }
        return list;
    }
}
