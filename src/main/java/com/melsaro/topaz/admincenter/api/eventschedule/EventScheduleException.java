package com.melsaro.topaz.admincenter.api.eventschedule;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * EventScheduleException is thrown when a downtime event schedule operation fails.
 */
public class EventScheduleException extends MercuryException {
    /**
     * Thrown for all handler failures, including bad record data and failed CMDB saves.
     */
    public EventScheduleException(String msg) {
        super(msg);
    }

    public EventScheduleException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
