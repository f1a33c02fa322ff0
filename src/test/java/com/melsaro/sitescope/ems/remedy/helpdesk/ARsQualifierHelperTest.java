/*
 * Checks how ARsQualifierHelper builds a qualifier string from properties, and what it holds after
 * construction.
 */
package com.melsaro.sitescope.ems.remedy.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class ARsQualifierHelperTest {

    @Test
    public void buildsTheQualifierFromTheNonEmptyPlainFields() {
        ARsQualifierHelper helper = new ARsQualifierHelper(null, null, null);
        Properties properties = new Properties();
        properties.put("Status", "Open");
        properties.put("id", "7");
        properties.put("Priority", "");
        properties.put("_InterestingTicketsQuery", "'Urgency' = \"High\"");

        // Priority is empty and id is left out. The query text is joined to Status with AND and
        // removed from the properties. Properties has no fixed order, so both orders are accepted.
        String qualifier = helper.buildStringQualifier(properties);

        assertTrue(qualifier, qualifier.equals("'Status' = \"Open\" AND 'Urgency' = \"High\"")
                || qualifier.equals("'Urgency' = \"High\" AND 'Status' = \"Open\""));
        assertFalse(properties.containsKey("_InterestingTicketsQuery"));
    }

    @Test
    public void aFailedServerCallClearsTheCurrentQualifier() {
        Properties properties = new Properties();
        properties.put("Status", "Open");
        // With null first two arguments, constructing from properties must leave an empty
        // qualifier, as toString shows.
        ARsQualifierHelper helper = new ARsQualifierHelper(null, null, properties);
        assertEquals("", helper.toString());
    }
}
