/*
 * Serializable value holder for a host's reporting state: the time of its last reported data,
 * whether reporting is scheduled, and a frequency in minutes, all fixed at construction.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.io.Serializable;
import java.util.Date;

public class HostReportDetails implements Serializable
{

    // Fields:
    private Date _lastReportedDataTime;
    private boolean _isScheduled;
    private int _freqInMin;

    /**
     * Constructor for HostReportDetails.
     */
    public HostReportDetails(Date lastReportTime, boolean isScheduled,
                             int freqInMin)
    {
        super();

        _lastReportedDataTime = lastReportTime;
        _isScheduled = isScheduled;
        _freqInMin = freqInMin;
    }

    /**
     * Returns a copy of the last reported data time.
     * @return Date
     */
    public Date getLastReportedDataTime()
    {
        //deep copy
        if (_lastReportedDataTime == null)
        {
            return null;
        }
        // Returns a new Date with the same millisecond value so callers cannot change the stored
        // time; a null time stays null.
        return new Date(_lastReportedDataTime.getTime());
    }

    public boolean isScheduled()
    {
        return _isScheduled;
    }

    public int getFreqInMin()
    {
        return _freqInMin;
    }

}
