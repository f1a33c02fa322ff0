/*
 * Keeps the Remedy monitor's shared settings in one instance that is created on first use: the
 * path of its configuration file and a flag saying whether the configuration must still be
 * refreshed. The flag starts true and confirmRefresh clears it, and nothing here sets it back.
 * getConfigPath builds the monitor's configuration directory from the framework's base path.
 */
package com.melsaro.sitescope.ems.remedy.settings;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;

public class Configuration {
    public static final String MONITOR_NAME = "remedy";
    public static final String FULL_MONITOR_NAME = "Remedy Ticketing";
    public static final String MONITOR_ERROR_TEXT = "error: ";

    private static Configuration s_Instance = null;
    private String m_sConfigFilePath = null;
    private boolean m_bMustRefreshConfiguration = true;

    private static Log s_Logger = LogFactory.getEasyLog(Configuration.class);

    public boolean shouldRefreshConfiguration() {
        s_Logger.info("Generic Component configuration must "
                + (m_bMustRefreshConfiguration ? "" : "not") + " be refreshed");
        return m_bMustRefreshConfiguration;
    }

    public void confirmRefresh() {
        s_Logger.info("Configuration refreshed successfully");
        m_bMustRefreshConfiguration = false;
    }

    public String getConfigFilePath() {
        s_Logger.info("Config file path is " + m_sConfigFilePath);
        return m_sConfigFilePath;
    }

    public void setConfigFilePath(String sConfigFilePath) {
        s_Logger.info("Setting config file path to " + sConfigFilePath);
        m_sConfigFilePath = sConfigFilePath;
    }

    public static Configuration getInstance() {
        if (s_Instance == null) {
            s_Instance = new Configuration();
            // init runs only when the instance is created, and leaves the path null until
            // setConfigFilePath supplies one.
            s_Instance.init();
        }
        return s_Instance;
    }

    public static String getConfigPath() {
        // The result is the framework base path, then "remedy", then the platform separator, e.g.
        // base + "remedy/" on Unix-like systems.
        return com.melsaro.sitescope.ems.framework.Configuration.EMS_CONF_FULL_PATH + MONITOR_NAME + File.separator;
    }

    private void init() {
        s_Logger.info("Resetting the configuration");
        m_sConfigFilePath = null;
    }

}
