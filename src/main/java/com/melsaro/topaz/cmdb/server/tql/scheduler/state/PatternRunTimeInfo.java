/*
 * Per-pattern runtime record for the scheduler. It holds the last calculation time and the last
 * event arrival time as longs, pending filtered changes and notification data that can be read and
 * cleared, the previously calculated pattern, a consecutive-failure counter and a
 * PatternStatisticsInfo.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * This interface holds run time information for pattern.
 */
public interface PatternRunTimeInfo
{
	long getLastCalculationTime();
	
	void setLastCalculationTime(long lastCalculationTime);

	long getLastEventArrivalTime();
	
	void setLastEventArrivalTime(long lastEventArrivalTime);
	
	TqlDataSourceNotificationData getPendingFilteredChanges();
	
	void clearPendingFilteredChanges();
	
	TqlDataSourceNotificationDataList getPendingNotificationDataList();
	
	void clearPendingNotificationDataList();

	void setPreviousCalculatedPattern(Pattern pattern);

	Pattern getPreviousCalculatedPattern();

	/**
	 * The failure counter has no setter; it changes only through these clear and increase methods.
	 */
	void clearConsecutiveFailsNumber();
	
	void increaseConsecutiveFailsNumber();
	
	public int getConsecutiveFailsNumber();
	
	public PatternStatisticsInfo getStatisticsInfo();
}
