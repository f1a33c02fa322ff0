/*
 * Schedule exception subtype carrying a message for invalid schedule settings.
 */
package com.melsaro.am.schedule.util.exceptions;

public class IllegalScheduleSettingException extends ScheduleException {

    public IllegalScheduleSettingException(String msg){
        super(msg);
    }
}
