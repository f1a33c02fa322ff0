/*
 * Merges the given properties, and optionally the system properties, into one private Properties
 * object that every getter reads from. Lookups trim the key first. The typed getters trim and
 * parse the stored string and return the default when the key is absent or parsing fails.
 * getTopazHome is the only getter that throws when its key is missing.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Settings reader over a copy of the given properties. With appendSystemProperties the system
 * properties are added for the keys the given properties don't have. A value that can't be
 * parsed as the asked type reads as the default.
 */
class CmdbSettingsReaderImpl implements SettingsReader {

    private static final String TOPAZ_HOME = "topaz.home";

    private Properties _settings;
    /**
     * Used only in messages: the exception from getTopazHome and toString.
     */
    private String _settingsSourceName;

    CmdbSettingsReaderImpl(Properties properties, boolean appendSystemProperties) {
        this(properties, "properties", appendSystemProperties);
    }

    CmdbSettingsReaderImpl(Properties properties, String settingsSourceName, boolean appendSystemProperties) {
        _settingsSourceName = settingsSourceName;
        // Builds a new Properties and copies strings into it, so later changes to the caller's
        // object or to the system properties don't reach this reader.
        _settings = new Properties();
        if (appendSystemProperties) {
            copy(System.getProperties(), _settings);
        }
        // The given properties are copied last so that, for a key present in both, they overwrite
        // the system property.
        copy(properties, _settings);
    }

    private static void copy(Properties from, Properties to) {
        // propertyNames also lists keys inherited from the source's defaults, so those defaults
        // are copied as well.
        Enumeration names = from.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // a system property may hold an object that is not a string (getProperty gives null)
            String value = from.getProperty(name);
            if (value != null) {
                to.setProperty(name, value);
            }
        }
    }

    public String getTopazHome() {
        String topazHome = getString(TOPAZ_HOME, null);
        if (topazHome == null) {
            throw new IllegalStateException("[" + TOPAZ_HOME + "] isn't defined in " + _settingsSourceName);
        }
        return topazHome;
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        try {
            // Example: " 12 " reads as 12 after trimming, while "12a" throws NumberFormatException
            // and yields the default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        String value = getString(key, null);
        try {
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // Boolean.valueOf is true only for "true" in any letter case; any other present value,
        // such as "yes", gives false rather than the default.
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public String getString(String key, String defaultValue) {
        // Only the key is trimmed; the value is returned as stored, unlike the typed getters,
        // which trim it. A null key throws NullPointerException.
        return _settings.getProperty(key.trim(), defaultValue);
    }

    public boolean isExist(String key) {
        return _settings.getProperty(key.trim()) != null;
    }

    public String toString() {
        return "CmdbSettingsReader [" + _settingsSourceName + ", " + _settings.size() + " settings]";
    }
}
