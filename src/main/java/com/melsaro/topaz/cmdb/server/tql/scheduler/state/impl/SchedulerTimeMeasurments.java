/*
 * Holds one calculation's timings in milliseconds: the queue waiting time, and the overall time,
 * which also covers the queue wait. Both constructors check that the queue time does not exceed
 * the overall time, but they only log a violation. In that case both fields stay at 0 and the
 * instance is still created. The setters do not check this ordering.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

class SchedulerTimeMeasurments {
    private static Log _logger = LogFactory.getEasyLog(SchedulerTimeMeasurments.class);
    private long _overAllCalcTime; // Queue time + calculation time
    private long _queueWaitingTime;
    
    SchedulerTimeMeasurments(long overAllTime, long queueTime)
    {
        // For example, overall 100 with queue 300 logs an error and yields an instance holding 0
        // and 0.
        if (overAllTime < queueTime)
        {
            _logger.error("Can't instantiate SchedulerTimeMeasurments instance where the overall time is lower the the queue waiting time");
        }
        else
        {
         setOverAllCalcTime(overAllTime);
         setQueueWaitingTime(queueTime);
        }
    }
    SchedulerTimeMeasurments(SchedulerTimeMeasurments measurment)
       {
           if (measurment.getOverAllCalcTime() < measurment.getQueueWaitingTime())
           {
               _logger.error("Can't instantiate SchedulerTimeMeasurments instance where the overall time is lower the the queue waiting time");
           }
           else
           {
            setOverAllCalcTime(measurment.getOverAllCalcTime());
            setQueueWaitingTime(measurment.getQueueWaitingTime());
           }
       }


    /**
     * No ordering check is made here; PatternStatisticsInfoImpl checks the pair with
     * isMeasurmentLegal before storing a copy.
     */
    public void setOverAllCalcTime(long time)
    {
        _overAllCalcTime = time;
    }

    public void setQueueWaitingTime(long time)
    {
        _queueWaitingTime = time;
    }

    public long getOverAllCalcTime()
    {
        return _overAllCalcTime;
    }

    public long getQueueWaitingTime()
    {
        return _queueWaitingTime;
    }


}
