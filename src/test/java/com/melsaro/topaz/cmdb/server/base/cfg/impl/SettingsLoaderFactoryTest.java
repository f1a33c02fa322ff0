/*
 * Checks that SettingsLoaderFactory picks its loader from the cmdbSettingsType system property.
 * The value file loads the shipped settings file, and an unknown type throws
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SettingsLoaderFactoryTest {

    @After
    public void clearSettingsType() {
        // Clears the property after each test, so one test's type does not carry over to the next.
        System.clearProperty("cmdbSettingsType");
    }

    @Test
    public void fileSettingsTypeLoadsTheShippedSettingsFile() {
        System.setProperty("cmdbSettingsType", "file");
        SettingsReader settings = SettingsLoaderFactory.createSettingsLoader().loadSettingsReader();
        // The file holds 2, so the default of 1 is not used; a missing key falls back to its
        // default, as the 7 below shows.
        assertEquals(2, settings.getInt("notification.number.of.publish.tasks", 1));
        assertEquals("xml", settings.getString("dal.classmodel.dao.type", "jdbc"));
        assertTrue(settings.isExist("dal.datamodel.server"));
        assertFalse(settings.isExist("no.such.cmdb.setting"));
        assertEquals(7, settings.getInt("no.such.cmdb.setting", 7));
    }

    @Test
    public void unknownSettingsTypeIsRejected() {
        System.setProperty("cmdbSettingsType", "database");
        try {
            SettingsLoaderFactory.createSettingsLoader();
            fail("an unknown settings type must be rejected");
        } catch (IllegalArgumentException expected) {
            // The message must name the rejected type.
            assertTrue(expected.getMessage().indexOf("database") >= 0);
        }
    }
}
