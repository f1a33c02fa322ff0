/*
 * Static entry points for settings readers; the loaders use the named overload for loaded
 * properties and createDefaultSettingsReader as their fallback.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.Properties;

public class CmdbSettingsFactory {

    /**
     * Same as the overload below, but without a source name.
     */
    public static SettingsReader createSettings(Properties properties, boolean appendSystemProperties) {
        return new CmdbSettingsReaderImpl(properties, appendSystemProperties);
    }

    public static SettingsReader createSettings(Properties properties, String settingsSourceName,
                                                boolean appendSystemProperties) {
        return new CmdbSettingsReaderImpl(properties, settingsSourceName, appendSystemProperties);
    }

    public static SettingsReader createDefaultSettingsReader() {
        return new CmdbDefaultSettingsReaderImpl();
    }

}
