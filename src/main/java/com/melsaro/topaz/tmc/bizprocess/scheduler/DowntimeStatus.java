package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * DowntimeStatus is a convenience class used to hold information about the
 * downtime state of a profile. It includes data about whether the profile
 * is in downtime, and when the current period will end.
 */
public class DowntimeStatus implements Serializable
{
	/**
	 * Status codes for callers; this class itself records downtime only as a boolean.
	 */
	public static final int STATUS_UP = 0;
	public static final int STATUS_DOWN = 1;
	public static final int STATUS_UNKNOWN = 2;
	
    private int 	_profileID;
    private boolean _isDowntime;
    private Date 	_periodEndDate;
    
    public DowntimeStatus()
    {
    }

    public DowntimeStatus(int profileID, boolean isDowntime, Date periodEndDate)
	{
		_profileID = profileID;
        _isDowntime = isDowntime;
        _periodEndDate = periodEndDate;
	}
    
    /**
     * The end date is now plus the period length, e.g. now plus 60000 ms gives one minute ahead; a
     * negative length puts it in the past.
     */
    public DowntimeStatus(int profileID, boolean isDowntime, long periodLengthInMillis)
	{
		_profileID = profileID;
        _isDowntime = isDowntime;
		_periodEndDate = ScheduleUtil.getNow();
		_periodEndDate.setTime(_periodEndDate.getTime() + periodLengthInMillis);
	}

	public void setProfileID(int profileID)
	{
		_profileID = profileID;
	}

	public int getProfileID()
	{
		return _profileID;
	}
	
	public void setDowntime(boolean isDowntime)
	{
		_isDowntime = isDowntime;
	}

	public boolean getDowntime()
	{
		return _isDowntime;
	}
	
	public void setPeriodEndDate(Date periodEndDate)
	{
		_periodEndDate = periodEndDate;
	}

    public Date getPeriodEndDate()
    {
        return _periodEndDate;
    }

	/**
	 * Gets the time left until the status expires.
	 * @return Time to expiration, in milliseconds.
	 */
    public long getTimeToExpiration()
    {
        // Negative once the end date has passed; throws NullPointerException if no end date was
        // set.
        long currentTimeInMillis = ScheduleUtil.getNow().getTime();
        return (_periodEndDate.getTime() - currentTimeInMillis);
    }

    public boolean equals(Object other)
    {
        if ((null != other) && (other instanceof DowntimeStatus))
        {
            DowntimeStatus o = (DowntimeStatus)other;
			// Throws NullPointerException when the other status has no end date.
			if ((o.getDowntime() == getDowntime()) && (o.getProfileID() == getProfileID()) &&
				(o.getPeriodEndDate().equals(getPeriodEndDate())))
					return true;
			else
				return false;
        }
        else 
            return false;
    }
    
    /**
     * Compares only the downtime flag, ignoring profile and end date.
     */
    public boolean isStatusEqual(DowntimeStatus other)
	{
		if ((null != other) && (getDowntime() == other.getDowntime()))
            return true;
        else
            return false;
	}

    /**
     * Named hashcode, so it does not override Object.hashCode; hashCode below gives the same
     * value so that hash-based collections agree with equals.
     */
    public int hashcode()
	{
        return _periodEndDate.hashCode() + _profileID;
	}

    public int hashCode()
	{
        return (null == _periodEndDate ? 0 : _periodEndDate.hashCode()) + _profileID;
	}

    public String toString() 
    {
        StringBuffer sb = new StringBuffer(30);
        sb.append("DowntimeStatus:{")
        	.append("isDowntime=").append(getDowntime())
        	.append(";periodEndDate=").append(_periodEndDate.toString())
        	.append(";profileId=").append(_profileID)
            .append('}');
        return sb.toString();
    }

}
