/*
 * Points the topaz.home system property at a new, empty temporary directory and loads the pool
 * configuration from there. It then restores the property before checking four of the loaded
 * fields.
 */
package com.melsaro.infra.config.legacy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Without a settings file in the installation, the pool configuration loads the shipped
 * connection-pool defaults.
 */
public class SettingManagerPoolConfiguratorTest {

    @Test
    public void loadsTheShippedConnectionPoolDefaults() throws Exception {
        String home = System.getProperty("topaz.home");
        System.setProperty("topaz.home", Files.createTempDirectory("topazhome").toString());
        MonitoredKeyedPoolConfig config;
        try {
            config = new SettingManagerPoolConfigurator().load();
        } finally {
            // Restoring the property in finally keeps the temporary home from reaching later
            // tests, even if load throws.
            System.setProperty("topaz.home", home);
        }

        assertEquals(50, config.maxActive);
        assertEquals(1, config.whenExhaustedAction);
        assertEquals(30000L, config.maxWait);
        assertTrue(config.testOnBorrow);
    }
}
