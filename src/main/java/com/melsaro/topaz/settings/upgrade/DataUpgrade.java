/*
 * Copies a fixed list of keys from the system table into the settings store as a one-time feature
 * upgrade. isInstalled decides whether the upgrade must run: it reports installed when the row
 * named after the feature holds "true", when the version key cannot be read, or when that version
 * does not start with "4". firstTimeUpgrade copies each key through performSystemKeyUpgrade into
 * its settings context. It then writes the marker row, so later isInstalled calls return true. The
 * startup and hot update hooks do nothing.
 */
package com.melsaro.topaz.settings.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.settings.SettingsImpl;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

public class DataUpgrade extends AbstractFeatureUpgrader {

    private static Log CAT = LogFactory.getEasyLog(DataUpgrade.class);
    /**
     * Context names are passed as the first argument to setGlobalVariableSilent and group the
     * copied settings.
     */
    private static final String MONITORING_CONTEXT = "monitoring";
    private static final String PLATFORM_CONTEXT = "platform";
    private static final String ALERTS_CONTEXT = "alertengine";
    private static final String SCHEDULED_CONTEXT = "scheduledreports";


   // AbstractFeatureUpgrader implementation

    public int getVersionMajor() {
        // These four getters return the constants at the end of the class, giving version 5.0.0.0.
        return VER_MAJOR;
    }

    public int getVersionMinor() {
        return VER_MINOR;
    }

    public int getVersionRevision() {
        return VER_REVISION;
    }

    public int getVersionBuild() {
        return VER_BUILD;
    }

    public String getFeatureName() {
        // The feature name is also the system-table key whose "true" value marks completion;
        // _updateIsInstalledKey writes it.
        return "setting_manager_upgrade_t5";
    }

    public String getFeatureDescription() {
        return "copy settings from system table to setting manager tables";
    }

    public boolean isInstalled() {
        // see if the 'isInstalled' key exists
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        // The lookup returns SYS_VALUE for the row whose SYS_NAME equals the feature name.
        // Comparing from the literal means a missing row (null) falls through instead of throwing.
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
        String excpectedResult = "true";
        if (excpectedResult.equals(value)) return true;

        // see if we have version 4 in system table (if we do, we have not upgraded yet)
        String version = null;
        try {
            version = TMCUtil.getSystemKey("version");
        } catch (Exception e) {
            _logger.error("Error in loading the version from SYSTEM table", e);
            // A failed version read counts as installed, so the copy is skipped rather than run
            // against an unknown schema.
            return true; // terminate upgrade
        }
        // Only a version starting with "4" triggers the upgrade: "4.5" returns false, while "5.0"
        // or a null key returns true.
        if ((version != null) && (version.startsWith("4"))) {
            return false;
        } else {
            return true;
        }
    }

    public void startupUpdate() throws FeatureUpgradeException {
        // nothing to do - we don't support this
    }

    public void hotUpdate() throws FeatureUpgradeException {
        // nothing to do - we don't support this
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {
        // The key is declared outside the try so the catch message can name the key whose copy
        // failed.
        String key = null;
        try {
            // monitoring settings
            key = "DefaultTransactionBreakdownValue";
            // Monitoring and platform keys keep their system-table names; the alert keys below are
            // renamed to dotted setting names.
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "DefaultTransactionBreakdownErrorValue";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "DefaultComponentBreakdownValue";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "DefaultSnapshoOnErrorValue";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "DefaultJ2EEBreakdownValue";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "TAC_DEFAULT_THRESHOLD_GOOD";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "TAC_DEFAULT_THRESHOLD_POOR";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);
            key = "TAC_DEFAULT_THRESHOLD_TIMED_OUT";
            performSystemKeyUpgrade(key, key, MONITORING_CONTEXT);

            // platform settings
            key = "SITESCOPE_DOWNLOAD_URL";
            performSystemKeyUpgrade(key, key, PLATFORM_CONTEXT);

            // alert engine settings
            key = "Alerts_DefaultEmailFormatId";
            performSystemKeyUpgrade(key, "settings.default.email.format.id", ALERTS_CONTEXT);
            key = "Alerts_DefaultSmsFormatId";
            performSystemKeyUpgrade(key, "settings.default.sms.format.id", ALERTS_CONTEXT);
            key = "Alerts_DefaultPagerFormatId";
            performSystemKeyUpgrade(key, "settings.default.pager.format.id", ALERTS_CONTEXT);
            key = "GlobalSNMPTargetIP";
            performSystemKeyUpgrade(key, "settings.global.snmp.address", ALERTS_CONTEXT);

            // The marker is written only after every copy succeeds. If a copy throws, the marker
            // stays unset and isInstalled still sees version 4 on the next check.
            _updateIsInstalledKey();
        } catch (Exception e) {
            String m = "Failed to copy system key to TopazSettings: " + key;
            CAT.error(m, e);
            // The cause is logged here; only the message is carried into the
            // FeatureUpgradeException.
            throw new FeatureUpgradeException(m);
        }
    }

    /**
     * Null, empty or whitespace-only values are skipped, leaving the setting untouched. Exceptions
     * from reading or writing propagate to firstTimeUpgrade.
     */
    private void performSystemKeyUpgrade(String key, String settingName, String contextName) throws Exception {
        String value = TMCUtil.getSystemKey(key);
        if ((value != null) && (value.trim().length() > 0)) {
            SettingsImpl impl = new SettingsImpl();
            if (CAT.isDebugEnabled())
                CAT.debug("TopazSettings data upgrade found System Key " + key + " with value " + value);
            impl.setGlobalVariableSilent(contextName, settingName, value);
        }
    }

    private void performSettingsUpgrade() {

    }


   // private helpers

    private void _updateIsInstalledKey() throws FeatureUpgradeException {
        try {
            TMCUtil.setSystemKey(getFeatureName(), "true");
        }catch(Exception e) {
            _logger.error("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }


    private static final int VER_MAJOR = 5;
    private static final int VER_MINOR = 0;
    private static final int VER_REVISION = 0;
    private static final int VER_BUILD = 0;
}
