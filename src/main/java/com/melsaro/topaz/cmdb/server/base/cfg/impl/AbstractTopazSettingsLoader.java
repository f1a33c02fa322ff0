/*
 * Template for loaders that pull settings from Topaz. A subclass supplies the variable map and a
 * log prefix, and loadSettingsReader copies the map into Properties and wraps them in a reader
 * named "Topaz settings". A null map, or an exception while fetching or copying it, is logged and
 * falls back to the default reader instead of propagating.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

abstract class AbstractTopazSettingsLoader {
    protected static final String CMDB_CONTEXT_NAME = "cmdb";

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    private static Log _logger = LogFactory.getEasyLog(AbstractTopazSettingsLoader.class);

    private SettingsTBP _settingsTBP;

    AbstractTopazSettingsLoader(SettingsTBP settingsTBP) {
        setSettingsTBP(settingsTBP);
    }

    /**
     * May return null or throw; either case leads to the default reader.
     */
    protected abstract Map getVariables() throws Exception;

    protected abstract String getLogMessagePrefix();

    /**
     * Keys and values must be Strings. A non-String causes a ClassCastException, and a null value
     * makes Properties throw; either one sends the whole load to the default reader and drops any
     * entries already copied.
     */
    public SettingsReader loadSettingsReader() {
        Properties newProperties = new Properties();
        try {
            Map map = getVariables();
            if (map != null) {
                Set set = map.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = (String) map.get(key);
                    newProperties.setProperty(key, value);
                    // The guard avoids building the message when debug logging is off.
                    if (_logger.isDebugEnabled()) {
                        _logger.debug("key: " + key + ", value: " + value);
                    }
                }
                _infoLogger.info(getLogMessagePrefix() + ' ' + set.size() + " properties were loaded");
                return CmdbSettingsFactory.createSettings(newProperties, "Topaz settings", true);
            }
            _infoLogger.error("Retrieved null cmdb settings reader. Default settings reader was created");
        } catch (Exception ex) {
            _infoLogger.error("Failed to retrieve cmdb settings reader. Default settings reader was created", ex);
        }
        return CmdbSettingsFactory.createDefaultSettingsReader();
    }

    protected SettingsTBP getSettingsTBP() {
        return _settingsTBP;
    }

    /**
     * Rejecting null here lets subclasses call getSettingsTBP without a check.
     */
    private void setSettingsTBP(SettingsTBP settingsTBP) {
        if (settingsTBP == null) {
            throw new IllegalArgumentException("SettingsTBP can't be null");
        }
        _settingsTBP = settingsTBP;
    }

}
