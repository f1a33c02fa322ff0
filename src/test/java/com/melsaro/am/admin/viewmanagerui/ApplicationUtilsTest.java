/*
 * Checks both directions of the mapping between application names and ids, using the dashboard
 * name, which stands for two ids, and unknown entries that drop out.
 */
package com.melsaro.am.admin.viewmanagerui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melsaro.am.admin.viewmanager.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ApplicationUtilsTest {

    @Test
    public void applicationNamesBecomeTheirIdsAndUnknownNamesAreSkipped() {
        Application[] applications = ApplicationUtils.convertApplicationNamesToIds(
                new String[] {AssignToApplications.DASHBOARD, "No such application"});

        Set ids = new HashSet();
        for (int i = 0; i < applications.length; i++) {
            // Each Application's getName holds its id here, so the ids are collected through it.
            ids.add(applications[i].getName());
        }
        assertEquals(new HashSet(Arrays.asList(new String[] {AssignToApplications.DASHBOARD_KEY1,
                AssignToApplications.DASHBOARD_KEY2})), ids);
    }

    @Test
    public void idsOfOneApplicationGiveItsNameOnce() {
        String[] names = ApplicationUtils.convertApplicationIdsToNames(new Application[] {
                new Application(AssignToApplications.DASHBOARD_KEY1), new Application(AssignToApplications.DASHBOARD_KEY2),
                new Application("unknownId")});

        // The two dashboard ids collapse to one name, and the unknown id adds none.
        assertArrayEquals(new String[] {AssignToApplications.DASHBOARD}, names);
    }
}
