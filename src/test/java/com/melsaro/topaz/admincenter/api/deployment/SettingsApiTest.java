package com.melsaro.topaz.admincenter.api.deployment;

import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.util.TopazConfiguration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SettingsApi over the local settings process (useEJB=no), with debug logging off.
 */
public class SettingsApiTest {

    private final Logger logger = Logger.getLogger(SettingsApi.class.getName());

    @Before
    public void withoutEJBsAndDebugLogging() {
        TopazConfiguration.getInstance().setTemporary("global.configuration.topaz.useEJB", "no");
        logger.setLevel(Level.INFO);
    }

    @After
    public void rereadTheSettings() {
        logger.setLevel(null);
        TopazConfiguration.getInstance().load();
    }

    /** The settings process finds no such server; the caller hears of it. */
    @Test(expected = ErrorReadingSettingException.class)
    public void aFailedWriteIsReportedToTheCaller() throws Exception {
        SettingsApi.create().setVariable(SettingsApi.CONTEXT_PLATFORM, "SettingsApiTest", "no.such.server", "1");
    }
}
