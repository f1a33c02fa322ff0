/*
 * Loads the settings file through this class's resource lookup and turns a missing or unreadable
 * file into an IllegalStateException. The loaded properties go to CmdbSettingsFactory with the
 * file name as the source name and the system properties appended.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the CMDB settings from the properties file cmdb.properties on the class path (next to
 * this class), appending the system properties.
 */
class PropertiesFileSettingsLoader implements SettingsLoader {

    static final String SETTINGS_FILE_NAME = "cmdb.properties";

    public SettingsReader loadSettingsReader() {
        Properties properties = new Properties();
        // A relative resource name is resolved against this class's package directory, not the
        // class path root.
        InputStream in = PropertiesFileSettingsLoader.class.getResourceAsStream(SETTINGS_FILE_NAME);
        if (in == null) {
            throw new IllegalStateException("settings file [" + SETTINGS_FILE_NAME + "] isn't found on the class path");
        }
        try {
            // The inner try closes the stream even when load fails; an IOException from either
            // load or close is then wrapped by the outer catch.
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("settings file [" + SETTINGS_FILE_NAME + "] can't be read: " + e, e);
        }
        return CmdbSettingsFactory.createSettings(properties, SETTINGS_FILE_NAME, true);
    }
}
