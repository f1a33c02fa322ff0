/*
 * Exception type carrying a message and optionally a cause, for a downtime schedule that was not
 * found in the CMDB.
 */
package com.melsaro.topaz.admincenter.api.eventschedule;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class EventScheduleNotFoundInCmdbException extends MercuryException {
    public EventScheduleNotFoundInCmdbException(String msg) {
        super(msg);
    }

    public EventScheduleNotFoundInCmdbException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
