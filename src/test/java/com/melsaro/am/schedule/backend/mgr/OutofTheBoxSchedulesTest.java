/*
 * Starts the web application with the management database once for the class, saves the
 * out-of-the-box schedules into the default customer's CMDB and reads every time interval back
 * through ScheduleMgr. Each one must be a SimpleSchedule of type SCHEDULE and is removed as it is
 * checked, then the sorted names and an empty schedule map are asserted.
 */
package com.melsaro.am.schedule.backend.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.webapp.WebApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The out-of-the-box schedules saved into the CMDB of the web application's JVM (customer 1, loaded by the launcher;
 * skipped where the installation names no management database), and read back by the schedules' manager.
 */
public class OutofTheBoxSchedulesTest {

    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = WebApp.withManagementDatabase();
    }

    @AfterClass
    public static void stop() throws Exception {
        // @AfterClass runs even when start threw, so webApp may still be null here.
        if (webApp != null) {
            webApp.stop();
        }
    }

    @Test
    public void theTwoSchedulesAreSavedAndReadAsTimeIntervals() throws Exception {
        // The context of the default customer, which the launcher loads, with "SCHEDULES" as its
        // last argument.
        CmdbContext context = CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "SCHEDULES");
        OutofTheBoxSchedules.addSchedule2Cmdb(context);
        List names = new ArrayList();
        for (Iterator it = ScheduleMgr.getInstance().getAllTimeIntervalsByCmdbContext(context).values().iterator(); it.hasNext();) {
            Schedule schedule = (Schedule) it.next();
            assertTrue(schedule instanceof SimpleSchedule);
            assertEquals(ScheduleType.SCHEDULE, schedule.getType());
            names.add(schedule.getName());
            // Each schedule is removed once checked, so the test leaves no schedules behind and
            // the final count can be 0.
            ScheduleMgr.getInstance().removeSchedule(schedule.getId(), context);
        }
        // Sorting makes the comparison independent of the map's order; the names are compared
        // exactly as they are stored.
        Collections.sort(names);
        assertEquals("[24X7, Bussiness Hours]", names.toString());
        // Zero confirms the removals reached the CMDB and not only the list read above.
        assertEquals(0, ScheduleMgr.getInstance().getSchedulesAsCmdbIdMap(context).size());
    }
}
