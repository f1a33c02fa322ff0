/*
 * Checks the configuration singleton's built-in defaults: the help desk form name, and the reverse
 * lookup from the value "Case ID+" to PN_CASE_ID in the PT_HELPDESK table.
 */
package com.melsaro.sitescope.ems.remedy.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RemedyConfigurationTest {

    @Test
    public void builtInDefaultsAreFoundByNameAndByValue() {
        RemedyConfiguration config = RemedyConfiguration.getInstance();
        assertEquals("HPD:HelpDesk", config.getHelpDeskFormName());
        assertEquals(RemedyConfiguration.PN_CASE_ID,
                config.getPropertyNameByValue(RemedyConfiguration.PT_HELPDESK, "Case ID+"));
    }
}
