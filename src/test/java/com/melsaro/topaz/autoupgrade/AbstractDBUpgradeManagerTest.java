/*
 * Checks that a first-time upgrade passes on the FeatureUpgradeException raised while collecting
 * upgraders, instead of swallowing it.
 */
package com.melsaro.topaz.autoupgrade;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class AbstractDBUpgradeManagerTest
{
    @Test(expected = FeatureUpgradeException.class)
    public void aFailedUpgradeIsThrown() throws Exception
    {
        // No version keys are given, and getUpgraders throws on any request.
        AbstractDBUpgradeManager manager = new AbstractDBUpgradeManager()
        {
            public HashMap getVersionDBKeys() { return new HashMap(); }
            public String getFeatureName() { return "test"; }
            public String getFeatureDescription() { return "test"; }
            public ArrayList getUpgraders(String major, String minor, HashMap dbVersions)
                throws FeatureUpgradeException
            {
                throw new FeatureUpgradeException("no upgraders");
            }
        };
        // JUnit passes the test only if this call throws FeatureUpgradeException.
        manager.firstTimeUpgrade();
    }
}
