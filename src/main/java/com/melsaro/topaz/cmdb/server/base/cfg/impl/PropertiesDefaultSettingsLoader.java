/*
 * Loader that reads no source at all and returns a new default reader on every call.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

class PropertiesDefaultSettingsLoader implements SettingsLoader {

    public SettingsReader loadSettingsReader() {
        return CmdbSettingsFactory.createDefaultSettingsReader();
    }
}
