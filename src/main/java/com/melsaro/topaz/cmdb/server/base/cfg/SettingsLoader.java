/*
 * Loader contract that returns a settings reader, plus a fixed set of loader kinds.
 */
package com.melsaro.topaz.cmdb.server.base.cfg;

public interface SettingsLoader {
    SettingsReader loadSettingsReader();

    /**
     * Type-safe constant class: the private constructor limits instances to the two constants
     * below, and getID is the name's String hash, so it stays the same between runs.
     */
    public static final class TYPE {
        String _loaderType;

        private TYPE(String loaderType) {
            _loaderType = loaderType;
        }

        public String toString() {
            return _loaderType;
        }

        public int getID() {
            return _loaderType.hashCode();
        }
    }

    TYPE PROPERTIES_FILE_SETTINGS_LOADER = new TYPE("PROPERTIES_FILE_SETTINGS_LOADER");

    TYPE TOPAZ_SETTINGS_LOADER = new TYPE("TOPAZ_SETTINGS_LOADER");
}
