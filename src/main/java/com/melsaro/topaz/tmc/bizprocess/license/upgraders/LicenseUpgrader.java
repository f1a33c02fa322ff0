/*
 * Upgrade step that makes this machine the TMU server recorded in the system table.
 * isUpdateRequired compares the stored server name with this machine's configured name.
 * performUpgrade writes the configured name over it. Both the success and the failure path of
 * performUpgrade set report, so getUpgradeReport returns null only if performUpgrade has not run.
 */
package com.melsaro.topaz.tmc.bizprocess.license.upgraders;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

public class LicenseUpgrader implements Upgrader {
    /**
     * Static initializers run in source order. licenseUpgraderClass has no initializer of its own,
     * so it is still null here. This expression looks up the class, caches it in that field, and
     * passes it to the logger factory.
     */
    private static Log _logger = LogFactory.getEasyLog((LicenseUpgrader.licenseUpgraderClass == null) ? (LicenseUpgrader.licenseUpgraderClass = classForName(
                    "com.melsaro.topaz.tmc.bizprocess.license.upgraders.LicenseUpgrader")) :
                            LicenseUpgrader.licenseUpgraderClass);
    private static final String TMU_SERVER_KEY = "TMUServerName";
    private static final String TOPAZ_MACHINE_KEY = "topaz.machinename";
    private String report;

    public boolean isUpdateRequired() {
        String tmuServerName = TMCUtil.getSystemKey(TMU_SERVER_KEY);
        // A missing key counts as needing an upgrade. If the configured machine name is null
        // instead, equals returns false and the upgrade is also reported as required.
        if (tmuServerName == null) {
            _logger.warn("could not read TMU sever from system table");
            return true;
        }
        String centersServerName = TopazConfiguration.getInstance().get(TOPAZ_MACHINE_KEY);
        return !tmuServerName.equals(centersServerName);
    }

    public void performUpgrade() throws UpgradeFailureException {
        try {
            String newServerName = TopazConfiguration.getInstance().get(TOPAZ_MACHINE_KEY);
            TMCUtil.setSystemKey(TMU_SERVER_KEY, newServerName);
            report = "License TMU server upgraded successfuly";
        } catch (TMCException e) {
            // The message is kept as the report and then rethrown, so callers that catch the
            // failure can still read why through getUpgradeReport.
            report = e.getMessage();
            throw new UpgradeFailureException("Failed upgrading License TMU :" + e.getMessage());
        }
    }

    public String getUpgradeReport() {
        return report;
    }

    public String getDescription() {
        return "Sets the active TMU server to be Application Management 5.0";
    }

    public String getTitle() {
        return "License TMU Upgrade";
    }

    /**
     * Returning false marks this upgrade as optional for the framework.
     */
    public boolean isManadatory() {
        return false;
    }

    public String getPackageTitle() {
        return null;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be called
     * from a static field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class licenseUpgraderClass;

}
