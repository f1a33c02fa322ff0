/*
 * Typed key lookups where each getter takes the caller's fallback value, plus an existence test
 * and the Topaz home path.
 */
package com.melsaro.topaz.cmdb.server.base.cfg;

public interface SettingsReader {

    String getTopazHome();

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    boolean isExist(String key);
}
