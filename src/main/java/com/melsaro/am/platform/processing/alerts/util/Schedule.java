/*
 * Describes a daily time window and a GMT offset in milliseconds, taking the window from the clock
 * times of a start and end date. isInSchedule shifts both window edges by the schedule zone's
 * current offset minus a cached server time difference, then tests an instant's time of day
 * against them. The schedule zone comes from the shared TimeZoneHelper by whole hours. It falls
 * back to the JVM default zone when the helper or the matching zone is missing.
 */
package com.melsaro.am.platform.processing.alerts.util;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBWrapperImpl;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

public class Schedule implements Serializable {

	
	private static final Log LOG = LogFactory.getEasyLog(Schedule.class);

	private static final int MILLISECONDS_IN_HOUR = 3600000;

	private static final int MILLISECONDS_IN_DAY = 86400000;

	private Date startDate;

	private Date endDate;

	private int gmtOffset;

	public Schedule(Date startDate, Date endDate, int gmtOffset){
		setStartDate(startDate);
		setEndDate(endDate);
		setGmtOffset(gmtOffset);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getGmtOffset() {
		return gmtOffset;
	}

	public void setGmtOffset(int gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	protected TimeZoneHelper getTimeZoneHelper(){
		return TimeZoneHelper.getInstance();
	}

    public int getSchduleGmtOffset() {
        // Uses the zone's offset at the current moment, so daylight saving in effect now applies
        // whatever date is being tested.
        return this.getTimeZone().getOffset(System.currentTimeMillis());
    }

    public TimeZone getTimeZone() {
        TimeZoneHelper timezoneHelper = this.getTimeZoneHelper();
        if (timezoneHelper == null) {
            LOG.error(MessageRepository.getMessage("121008"));

            return TimeZone.getDefault();
        }
        // Integer division drops partial hours: 7200000 gives 2, and 19800000 gives 5.
        int offsetInHours = this.getGmtOffset() / MILLISECONDS_IN_HOUR;
        TimeZone timezone = timezoneHelper.getTimeZone(offsetInHours);
        if (timezone == null) {
            LOG.error(MessageRepository.getMessage("121013"));

            return TimeZone.getDefault();
        }
        return timezone;
    }

    protected long getDatabaseGMTOffset() throws AlertEngineException {
        final DBWrapperImpl wrapper = DBWrapperImpl.getInstance();

        // Throws rather than guessing when the cached TIME_DIFF entry is absent.
        final Object offsetObj = wrapper.getTimeDiffTimeBasedCache().getCachedObject("TIME_DIFF");
        if (offsetObj != null) {
            final Long offset = (Long) offsetObj;
            return offset.longValue();
        }

        throw new AlertEngineException("Server time diff is null");
    }

	public boolean isInSchedule(Date date) throws AlertEngineException{

		long serverOffset = getDatabaseGMTOffset();
        long scheduleOffset = getSchduleGmtOffset() - serverOffset;

        // Copies keep the tested day while taking the clock time from the schedule; the deprecated
        // setters act in the JVM default zone, and the milliseconds stay those of the tested date.
        Date startDate = new Date(date.getTime());
		startDate.setHours(getStartDate().getHours());
		startDate.setMinutes(getStartDate().getMinutes());
		startDate.setSeconds(getStartDate().getSeconds());
		long schudleRangeStart = (startDate.getTime() - scheduleOffset) % MILLISECONDS_IN_DAY;
		
		Date endDate = new Date(date.getTime());
		endDate.setHours(getEndDate().getHours());
		endDate.setMinutes(getEndDate().getMinutes());
		endDate.setSeconds(getEndDate().getSeconds());
		long schudleRangeEnd = (endDate.getTime() - scheduleOffset) % MILLISECONDS_IN_DAY;

		long realTime = date.getTime() % MILLISECONDS_IN_DAY;

		// Example in milliseconds of day: start 79200000 and end 21600000 wrap past midnight, so
		// the second branch accepts times from 79200000 onward or below 21600000.
		if(schudleRangeStart < schudleRangeEnd){
			return (realTime >= schudleRangeStart && realTime < schudleRangeEnd);
		} else if(schudleRangeStart > schudleRangeEnd){
			return (realTime >= schudleRangeStart || realTime < schudleRangeEnd);
		} else {
			// Start date = end date, it means that schedule is for every day
			return true;
		}
	}
}
