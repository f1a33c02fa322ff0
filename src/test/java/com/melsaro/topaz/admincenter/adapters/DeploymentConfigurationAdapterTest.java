package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.util.TopazConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DeploymentConfigurationAdapter over the local deployment configuration process (useEJB=no).
 */
public class DeploymentConfigurationAdapterTest {

    @Before
    public void withoutEJBs() {
        TopazConfiguration.getInstance().setTemporary("global.configuration.topaz.useEJB", "no");
    }

    @After
    public void rereadTheSettings() {
        TopazConfiguration.getInstance().load();
    }

    /** The process refuses an empty key name; the caller hears of it. */
    @Test(expected = TMCFailureException.class)
    public void aRefusedSetIsReportedToTheCaller() throws Exception {
        DeploymentConfigurationAdapter.setSystemValue("", "1");
    }
}
