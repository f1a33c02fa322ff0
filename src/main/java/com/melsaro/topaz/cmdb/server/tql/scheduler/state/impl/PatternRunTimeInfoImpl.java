/*
 * Holds one pattern's runtime bookkeeping for the scheduler: the last calculation and
 * event-arrival timestamps, a consecutive-failure counter, the previously calculated pattern, the
 * pending notification data and filtered changes, and a statistics tracker. The constructor stamps
 * both times with the current clock and creates empty pending containers. It also builds a
 * statistics object that keeps SchedulerStateFactory's stored-calculation count of recent
 * measurements per calculation kind. Setters enforce rules by throwing: times must be non-negative
 * and not in the future, the counter cannot go negative, and the pending containers and the
 * previous pattern cannot be set to null.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataListImpl;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class PatternRunTimeInfoImpl implements PatternRunTimeInfo
{
	private Pattern _previousCalculatedPattern;
	private long _lastCalculationTime;
	private long _lastEventArrivalTime;
	private int _consecutiveFails;

	PatternStatisticsInfo _statisticsInfo;
	private TqlDataSourceNotificationDataList _pendingNotificationDataList;
	private TqlDataSourceNotificationData _filteredChangesList;


	PatternRunTimeInfoImpl()
	{
		// The two timestamps come from separate clock reads and may differ by a millisecond; both
		// pass validateTime because neither is later than the clock.
		setLastCalculationTime(System.currentTimeMillis());
		setLastEventArrivalTime(System.currentTimeMillis());
		setPendingNotificationDataList(new TqlDataSourceNotificationDataListImpl());
		setPendingFilteredChanges(TqlDataSourceNotificationDataFactory.create());
        setStatisticsInfo(SchedulerStateFactory.createStatisticsInfo(getNumberOfCalculationInStatistics()));
	}

    private void setStatisticsInfo(PatternStatisticsInfo info)
     {
          _statisticsInfo = info;
     }

    private int getNumberOfCalculationInStatistics()
      {
        return SchedulerStateFactory.NUMBER_OF_CALCULATIONS_STORED_FOR_STATISTICS;
      }

	public long getLastCalculationTime()
	{
		return _lastCalculationTime;
	}

	public void setLastCalculationTime(long time)
	{
		if(validateTime(time))
		{
			_lastCalculationTime = time;
		}
		else
		{
			throw new TqlException(time + " is not a valid time.");
		}
	}
	
	public long getLastEventArrivalTime()
	{
		return _lastEventArrivalTime;
	}

	public void setLastEventArrivalTime(long time)
	{
		if(validateTime(time))
		{
			_lastEventArrivalTime = time;
		}
		else
		{
			throw new TqlException(time + " is not a valid time.");
		}
	}

	/**
	 * Accepts times from 0 up to the current clock, inclusive; a value 1 ms ahead of the clock
	 * fails, and the calling setter throws TqlException.
	 */
	private boolean validateTime(long time)
	{
		if (time < 0)
		{
			return false;
		}
		else if(System.currentTimeMillis() < time)
		{
			return false;
		}

		return true;
	}

	public void clearConsecutiveFailsNumber()
	{
		setConsecutiveFails(0);
	}

	public void increaseConsecutiveFailsNumber()
	{
		// There is no upper bound, so at Integer.MAX_VALUE the int addition wraps to a negative
		// value and setConsecutiveFails throws IllegalArgumentException.
		setConsecutiveFails(getConsecutiveFails() + 1);
	}

	public int getConsecutiveFailsNumber()
	{
		return getConsecutiveFails();
	}

	public TqlDataSourceNotificationData getPendingFilteredChanges()
	{
	    return _filteredChangesList;
	}

	private void setPendingFilteredChanges(TqlDataSourceNotificationData filteredChangesList)
	{	if(filteredChangesList == null)
	    {
	        throw new IllegalArgumentException("filteredChangesList was null.");
	    }

	    _filteredChangesList = filteredChangesList;
	}

	public TqlDataSourceNotificationDataList getPendingNotificationDataList()
	{
	    return _pendingNotificationDataList;
	}

	private void setPendingNotificationDataList(TqlDataSourceNotificationDataList notificationList)
	{
	    if(notificationList == null)
	    {
	        throw new IllegalArgumentException("Received null");
	    }

	    _pendingNotificationDataList = notificationList;
	}

	/**
	 * Replaces the object with a fresh one instead of emptying it, so a reference obtained earlier
	 * from getPendingFilteredChanges keeps the old data.
	 */
	public void clearPendingFilteredChanges()
	{
	    setPendingFilteredChanges(TqlDataSourceNotificationDataFactory.create());
	}

	/**
	 * Empties the existing list in place, so references obtained earlier from
	 * getPendingNotificationDataList see it become empty.
	 */
	public void clearPendingNotificationDataList()
	{
	    getPendingNotificationDataList().clear();
	}

	public Pattern getPreviousCalculatedPattern()
	{
	    return _previousCalculatedPattern;
	}

	/**
	 * The previous pattern is null until the first call, and once set it can be replaced but never
	 * cleared back to null.
	 */
	public void setPreviousCalculatedPattern(Pattern previousCalculatedPattern)
	{
		if (previousCalculatedPattern == null)
			throw new IllegalArgumentException("previousCalculatedPattern was null.");
		_previousCalculatedPattern = previousCalculatedPattern;
	}

	private int getConsecutiveFails()
	{
	    return _consecutiveFails;
	}

	private void setConsecutiveFails(int consecutiveFails)
	{
        if(consecutiveFails < 0)
        {
            throw new IllegalArgumentException("consecutiveFails was negative = " + consecutiveFails);
        }

	    _consecutiveFails = consecutiveFails;
	}

    public PatternStatisticsInfo getStatisticsInfo()
      {
       return _statisticsInfo;
      }

}
