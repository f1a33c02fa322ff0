package com.melsaro.am.schedule.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Hands out the loggers of the schedule classes.
 */
public class ScheduleLogFactory {

    private ScheduleLogFactory() {
    }

    public static Log getLog(Class clazz) {
        // The single place that sets how schedule loggers are made.
        return LogFactory.getEasyLog(clazz);
    }
}
