/*
 * Checks that a changed monitor configuration replaces the connection parameters that the alerts
 * of an SAP system are traced to. Two configurations differ only in password; the collector sees
 * the first added and then the change, and the alert connection pool entry for that server and
 * user must carry the new password.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert;

import static org.junit.Assert.assertEquals;

import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;

import com.melsaro.sitescope.sap.r3.common.SAPCCMSUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SAPCCMSAlertCollectorTest
{
    /**
     * Builds a monitor configuration backed by a map, so setProperty changes what getProperty
     * returns later.
     */
    private static IMonitorConfig monitor(String server, String password, String routerString)
    {
        final Map<String, String> properties = new HashMap<String, String>();
        properties.put("_server", server);
        properties.put("_username", "monitor");
        properties.put("_password", password);
        properties.put("_sysnumber", "00");
        properties.put("_client", "001");
        properties.put("_routerString", routerString);
        return new IMonitorConfig()
        {
            public String getProperty(String name)
            {
                return properties.get(name);
            }

            public void setProperty(String name, String value)
            {
                properties.put(name, value);
            }

            public int getMaxCounters()
            {
                return 0;
            }

            public String getUniqueMonitorId()
            {
                return "ccms-alerts";
            }
        };
    }

    @Test
    public void changedSettingsReplaceTheOnesTheAlertsOfTheSystemAreTracedTo() throws Exception
    {
        IMonitorConfig added = monitor("sapprod01", "first", "/H/gw01/H/");
        // Same server, user and router string as the first, so both map to one connection id and
        // only the password tells them apart.
        IMonitorConfig changed = monitor("sapprod01", "second", "/H/gw01/H/");
        SAPCCMSAlertCollector collector = new SAPCCMSAlertCollector();
        // The add comes first so that the change has an existing entry to replace.
        collector.onAdd(added);
        collector.onConfigChange(new ConfigChange(added, changed));

        // The pool is keyed by server and user name, the two values both configurations share.
        AlertConnParams params = AlertConnPool.getInstance().get(SAPCCMSUtils.makeSapConnId("sapprod01", "monitor"));
        assertEquals("second", params.getPassword());
    }
}
