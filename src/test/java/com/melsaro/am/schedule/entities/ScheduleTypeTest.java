/*
 * Checks that getScheduleType maps each constant's own value back to that same instance, and that
 * it rejects an unrecognised or null Integer with ScheduleException. Each rejected call has its
 * own try, and its empty catch is the passing path.
 */
package com.melsaro.am.schedule.entities;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melsaro.am.schedule.util.exceptions.ScheduleException;

import org.junit.Test;

/**
 * Schedule types read back from the CMDB: known values map to the constants, others are errors.
 */
public class ScheduleTypeTest {

    @Test
    public void knownValuesGiveTheirTypes() throws ScheduleException {
        assertSame(ScheduleType.DOWNTIME, ScheduleType.getScheduleType(ScheduleType.DOWNTIME.getValue()));
        // intValue passes a primitive int, so the int argument is tested beside the Integer one
        // above.
        assertSame(ScheduleType.SCHEDULE, ScheduleType.getScheduleType(ScheduleType.SCHEDULE.getValue().intValue()));
    }

    @Test
    public void unknownAndMissingValuesThrowScheduleException() {
        try {
            ScheduleType.getScheduleType(Integer.valueOf(-12345));
            fail("unknown type accepted");
        } catch (ScheduleException expected) {
        }
        try {
            // The cast binds null to the Integer parameter.
            ScheduleType.getScheduleType((Integer) null);
            fail("missing type accepted");
        } catch (ScheduleException expected) {
        }
    }
}
