/*
 * Configuration whose file path is supplied from outside; getConfigurationFile returns whatever
 * setConfigurationFilePath last stored, or null before any call.
 */
package com.melsaro.sitescope.ems.hp.settings;

import com.melsaro.sitescope.ems.core.probe.util.configuration.BasicConfiguration;

public class HPOvolConfiguration extends BasicConfiguration {
    private String _configurationFilePath = null;

    @Override
    public String getConfigurationFile() {
        return (_configurationFilePath);
    }

    public void setConfigurationFilePath(String path) {
        this._configurationFilePath = path;
    }
}
