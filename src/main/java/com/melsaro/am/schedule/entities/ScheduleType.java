/*
 * Maps integer schedule type codes from the CMDB namespace to two shared instances, one for
 * downtime and one for ordinary schedules. The constructor is private and is used only by the two
 * constants, so those constants are the only instances.
 */
package com.melsaro.am.schedule.entities;

import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.am.schedule.util.exceptions.ScheduleException;

public class ScheduleType {
    public final static ScheduleType DOWNTIME = new ScheduleType(CmdbNameSpace.SCHEDULE_TYPES.DOWNTIME);
    public final static ScheduleType SCHEDULE = new ScheduleType(CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE);

    private Integer _type;

    private ScheduleType(Integer type) {
        _type = type;
    }

    public Integer getValue() {
        return _type;
    }

    public String toString() {
        return "" + _type;
    }

    public static ScheduleType getScheduleType(Integer type) throws ScheduleException {
        // Null and zero are rejected before the lookup, and any other code that matches neither
        // constant also throws.
        if ((type == null) || (type.intValue()  == 0)) {
            throw new ScheduleException("illigal scheudle type parameter");
        }
        if (type.equals(CmdbNameSpace.SCHEDULE_TYPES.DOWNTIME)) {
            return DOWNTIME;
        } else if (type.equals(CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE)) {
            return SCHEDULE;
        } else {
            throw new ScheduleException("unknown schedule type: " + type);
        }
    }

    public static ScheduleType getScheduleType(int type) throws ScheduleException {
        // Boxes the primitive and delegates, so 0 is rejected the same way.
        return getScheduleType(new Integer(type));
    }
}
