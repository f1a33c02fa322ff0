/*
 * Creates, updates and deletes downtime schedules in the CMDB from a time-period record set. Add
 * and update build a compound schedule that holds the name, description, excluded flag, period
 * type and start/end limits. They also build one simple schedule that copies the compound's flag
 * and limits and adds the time zone, occurrences and duration. The simple is saved first so that
 * its returned id can be connected to the compound, and then the compound is saved. The customer,
 * user and time zone fixed at construction go into every request. Record-set access failures are
 * rethrown as EventScheduleException.
 */
package com.melsaro.topaz.admincenter.api.eventschedule;

import com.melsaro.am.schedule.backend.cmdb.exceptions.CmdbDataCreationException;
import com.melsaro.am.schedule.backend.mgr.ScheduleMgr;
import com.melsaro.am.schedule.backend.schedules.CompoundSchedule;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.backend.schedules.ScheduleDefinitionParameters;
import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.am.schedule.entities.ScheduleRequesterData;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodClient;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleConstants;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class EventScheduleCmdbHandler {
    /**
     * These second counts (60, 3600, 86400) are used only by getCmdbDuration to split a duration
     * into days, hours and minutes.
     */
    private static final int NUM_OF_SEC_IN_MIN = 60;
    private static final int NUM_OF_SEC_IN_HOUR = 60 * NUM_OF_SEC_IN_MIN;
    private static final int NUM_OF_SEC_IN_DAY = 24 * NUM_OF_SEC_IN_HOUR;

    /**
     * Caller name placed in every ScheduleRequesterData built by this class.
     */
    private static final String CALLER_APP = "Downtime Event Schedule";

    private static Log log = LogFactory.getEasyLog(EventScheduleCmdbHandler.class);

    private int customerId;
    private int userId;
    /**
     * Copied into each simple schedule's parameters; the start-time calculations below use
     * Calendar.getInstance(), which is in the JVM default zone, not this one.
     */
    private String timeZoneId;

    /**
     * Constructor
     * @param customerId
     * @param userId
     * @param timeZoneId
     */
    public EventScheduleCmdbHandler(int customerId, int userId, String timeZoneId) {
        this.customerId = customerId;
        this.userId = userId;
        this.timeZoneId = timeZoneId;
    }

    /**
     * Create Downtime Event Schedule in CMDB
     * @param timePeriodRs
     * @return String
     * @throws EventScheduleException
     */
    public String addDowntimeEventSchedule(TimePeriodRs timePeriodRs) throws EventScheduleException {
        if (log.isDebugEnabled()) {
            log.debug("Entering addDowntimeEventSchedule");
        }

        String eventName = null;
        int rsPeriodType = 0;
        int periodType = 0;
        try {
            eventName = timePeriodRs.getEventName();
            // first() moves the time-unit record set to its first row; an empty set has no type id
            // to map, so the add stops here. This EventScheduleException is not caught by the
            // SlmRsNoRecordException handler below.
            if (!timePeriodRs.getTimeUnitRs().first()) {
                throw new EventScheduleException("No Time Period RS");
            }
            rsPeriodType = timePeriodRs.getTimeUnitRs().getTypeId();
            // getPeriodType throws for any type id other than day-of-week, day-of-month or once.
            periodType = getPeriodType(rsPeriodType);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while accessing Time Period Rs", e);
        }
        // The compound is built first because createSimple copies its excluded flag, and the
        // period handlers set start and end times on both objects.
        CompoundSchedule schedule = this.createCompound(eventName, periodType, timePeriodRs);
        SimpleSchedule simple = this.createSimple(eventName, periodType, timePeriodRs, schedule);

        ScheduleRequesterData context = new ScheduleRequesterData(this.customerId, this.userId, CALLER_APP);

        String scheduleId = null;
        try {
            // The simple is stored first because the compound's connection needs the simple's CMDB
            // id. If this save fails, the compound is never saved. If the later compound save
            // fails, this simple stays stored.
            String simpleId = ScheduleMgr.getInstance().saveSchedule2Cmdb(simple, context);
            schedule.addConnection(simpleId, true);
        } catch (CmdbDataCreationException e) {
            log.debug("Could not create downtime deinition in the CMDB", e);
            throw new EventScheduleException("Could not create downtime deinition in the CMDB", e);
        }

        try {
            // The id returned here is the compound's id, which updateDowntimeEventSchedule and
            // deleteDowntimeEventSchedule take as cmdbId.
            scheduleId = ScheduleMgr.getInstance().saveSchedule2Cmdb(schedule, context);
        } catch (CmdbDataCreationException e) {
            throw new EventScheduleException("Could not complete downtime schedule creation in the CMDB: " + schedule.toString(), e);
        }

        if (log.isDebugEnabled()) {
            log.debug("Exiting addDowntimeEventSchedule");
            log.debug("Inserted downtime schedule ID: " + scheduleId + " type: " + simple.getPeriodType() +
                      " name: " + simple.getName() + " start time: " + simple.getStartTime() + " end time: " + simple.getEndTime());
        }
        return scheduleId;
    }

    /**
     * Rebuilds an existing downtime schedule in place. It loads the stored compound, overwrites
     * its name, description, excluded flag and period type, then saves a fresh simple schedule.
     * After that it cleans the stored compound, connects the new simple, and saves the compound
     * again under the same id.
     */
    public String updateDowntimeEventSchedule(TimePeriodRs timePeriodRs, String cmdbId) throws EventScheduleException {
        if (log.isDebugEnabled()) {
            log.debug("Entering updateDowntimeEventSchedule for schedule ID: " + cmdbId);
        }

        ScheduleRequesterData context = new ScheduleRequesterData(this.customerId, this.userId, CALLER_APP);
        Schedule schedule = ScheduleMgr.getInstance().getScheduleById(cmdbId, context);

        // A missing id is reported here rather than by a failure on the cast below.
        if (schedule == null) {
            throw new EventScheduleException("CompoundSchedule with ID: " + cmdbId + " was not found in CMDB");
        }

        // The cast assumes the id refers to a compound schedule; any other Schedule subtype fails
        // here with a ClassCastException.
        CompoundSchedule compoundSchedule = (CompoundSchedule) schedule;

        String eventName = null;
        String eventDesc = null;
        boolean profilesShouldStopDuringDowntime = false;
        int rsPeriodType = 0;
        int periodType = 0;

        try {
            eventName = timePeriodRs.getEventName();
            eventDesc = timePeriodRs.getEventDesc();
            // The excluded flag comes from the client list, not from the time-unit rows, so it can
            // be read before first() positions the cursor.
            profilesShouldStopDuringDowntime = this.getIsExcludedFlag(timePeriodRs);

            if (!timePeriodRs.getTimeUnitRs().first()) {
                throw new EventScheduleException("No Time Period RS");
            }
            rsPeriodType = timePeriodRs.getTimeUnitRs().getTypeId();
            periodType = getPeriodType(rsPeriodType);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while accessing Time Period Rs", e);
        }

        compoundSchedule.setName(eventName);
        compoundSchedule.setDescription(eventDesc);
        compoundSchedule.setExcluded(profilesShouldStopDuringDowntime);
        compoundSchedule.setPeriodType(periodType);

        // createSimple also overwrites the compound's start and end times through the period
        // handler.
        SimpleSchedule simple = this.createSimple(eventName, periodType, timePeriodRs, compoundSchedule);

        String result = null;
        try {
            // The new simple is saved before the compound is cleaned. If this save throws,
            // cleanCompound is not reached and the stored compound keeps its earlier links.
            result = ScheduleMgr.getInstance().saveSchedule2Cmdb(simple, context);
            // cleanCompound runs on the stored compound after the new simple exists and before
            // that simple's id is connected to the in-memory compound.
            ScheduleMgr.getInstance().cleanCompound(cmdbId, false, context);
            compoundSchedule.addConnection(result, true);
        } catch (CmdbDataCreationException e) {
            throw new EventScheduleException("Could not create downtime deinition in the CMDB", e);
        }

        try {
            // This save's returned id goes into result and is not used; the method returns the
            // caller's cmdbId.
            result = ScheduleMgr.getInstance().saveSchedule2Cmdb(compoundSchedule, context);
        } catch (CmdbDataCreationException e) {
            throw new EventScheduleException("Could not complete downtime schedule creation in the CMDB: " + compoundSchedule.toString(), e);
        }

        if (log.isDebugEnabled()) {
            log.debug("Exiting updateDowntimeEventSchedule for schedule ID: " + cmdbId);
            log.debug("Updated downtime schedule ID: " + cmdbId + " type: " + simple.getPeriodType() +
                      " name: " + simple.getName() + " start time: " + simple.getStartTime() + " end time: " + simple.getEndTime());
        }
        return cmdbId;
    }

    /**
     * Delete Downtime Event Schedule from the CMDB
     * @param cmdbId
     */
    public void deleteDowntimeEventSchedule(String cmdbId) {
        if (log.isDebugEnabled()) {
            log.debug("Entering deleteDowntimeEventSchedule for schedule ID: " + cmdbId);
        }

        ScheduleRequesterData context = new ScheduleRequesterData(this.customerId, this.userId, CALLER_APP);
        // Removal is delegated entirely to ScheduleMgr; this method throws no checked exception
        // and reports nothing back.
        ScheduleMgr.getInstance().removeSchedule(cmdbId, context);

        if (log.isDebugEnabled()) {
            log.debug("Exiting deleteDowntimeEventSchedule for schedule ID: " + cmdbId);
        }
    }

    /**
     * Get period type for the downtime event
     * @return int
     * @throws EventScheduleException
     */
    private int getPeriodType(int rsPeriodType) throws EventScheduleException {
        int periodType;
        // Maps the time-unit type id to the schedule period type: DAY_OF_WEEK to WEEKLY,
        // DAY_OF_MONTH to MONTHLY, and the time unit ONCE to the period type ONCE. Any other id is
        // rejected.
        switch (rsPeriodType) {
            case ScheduleConstants.TimeUnits.DAY_OF_WEEK:
                periodType = Schedule.PERIOD_TYPES.WEEKLY;
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_MONTH:
                periodType = Schedule.PERIOD_TYPES.MONTHLY;
                break;
            case ScheduleConstants.TimeUnits.ONCE:
                periodType = Schedule.PERIOD_TYPES.ONCE;
                break;
            default:
                throw new EventScheduleException("Unknown period type: " + rsPeriodType);
        }
        return periodType;
    }

    /**
     * Create compound schedule and update basic parameters
     * @param eventName
     * @param periodType
     * @param timePeriodRs
     * @return CompoundSchedule
     * @throws EventScheduleException
     */
    private CompoundSchedule createCompound(String eventName, int periodType, TimePeriodRs timePeriodRs) throws EventScheduleException {
        CompoundSchedule schedule = null;
        boolean profilesShouldStopDuringDowntime = false;

        // Every compound built here is of type DOWNTIME; the period type and excluded flag are set
        // after the record-set reads succeed.
        schedule = new CompoundSchedule(eventName, ScheduleType.DOWNTIME);

        try {
            schedule.setDescription(timePeriodRs.getEventDesc());
            // An SlmRsNoRecordException from the description or the client lookup is wrapped so
            // callers only see EventScheduleException.
            profilesShouldStopDuringDowntime = this.getIsExcludedFlag(timePeriodRs);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while trying to create compound schedule", e);
        }

        schedule.setPeriodType(periodType);
        schedule.setExcluded(profilesShouldStopDuringDowntime);

        return schedule;
    }

    /**
     * Get isExcluded flag
     * @param timePeriodRs
     * @return boolean
     * @throws SlmRsNoRecordException
     */
    private boolean getIsExcludedFlag(TimePeriodRs timePeriodRs) throws SlmRsNoRecordException {
        // Stays false when the client collection is null or empty.
        boolean result = false;
        Collection profiles = timePeriodRs.getClients();
        if (profiles != null) {
            Iterator iter = profiles.iterator();
            // Only the first client in iteration order is examined. For clients [A, B], the flag
            // is A's agent flag looked up by A's main entity id, and B is ignored.
            if (iter.hasNext()) {
                TimePeriodClient profileClient = (TimePeriodClient) iter.next();
                int profileId = profileClient.getMainEntityID();
                result = timePeriodRs.getProfileClientAgentFlag(profileId);
            }
        }
        return result;
    }

    /**
     * Create single event for downtime schedule
     * @param eventName
     * @param periodType
     * @param timePeriodRs
     * @param schedule
     * @return SimpleSchedule
     * @throws EventScheduleException
     */
    private SimpleSchedule createSimple(String eventName, int periodType, TimePeriodRs timePeriodRs, CompoundSchedule schedule) throws EventScheduleException {

        // The simple's name is the event name with a "__" prefix, so "Backup" gives "__Backup"; a
        // null event name gives "__null".
        SimpleSchedule simple = new SimpleSchedule("__" + eventName, ScheduleType.DOWNTIME);

        simple.setPeriodType(periodType);
        // Reads the compound's flag, so the compound must already have setExcluded applied, as
        // createCompound and the update path both do.
        simple.setExcluded(schedule.isExcluded());

        ScheduleDefinitionParameters parameters = simple.getParameters();

        parameters.setTimeZoneId(this.timeZoneId);

        // Each handler sets the start and end on both the compound and the simple and fills the
        // parameters. The default branch is not reached through getPeriodType, which only yields
        // these three types.
        switch (periodType) {
            case Schedule.PERIOD_TYPES.ONCE:
                // setting start-date to simple schedule
                handleOnceEvent(schedule, simple, parameters, timePeriodRs);
                break;

            case Schedule.PERIOD_TYPES.WEEKLY:
                handleWeeklyEvent(schedule, simple, parameters, timePeriodRs);
                break;

            case Schedule.PERIOD_TYPES.MONTHLY:
                handleMonthlyEvent(schedule, simple, parameters, timePeriodRs);
                break;

            default:
                throw new EventScheduleException("Unknown period type " + periodType);
        }

        return simple;
    }

    private void handleOnceEvent(CompoundSchedule schedule,
                                 SimpleSchedule simple,
                                 ScheduleDefinitionParameters parameters,
                                 TimePeriodRs timePeriodRs) throws EventScheduleException {
        try {
            // Reads the start date from the time-unit row the cursor is on, which is the first row
            // after the callers' first() call.
            Date rsStartTime = timePeriodRs.getTimeUnitRs().getStartDate();
            long startDateInMillis = rsStartTime.getTime();
            schedule.setStartTime(startDateInMillis);
            simple.setStartTime(startDateInMillis);

            //Once: end time will always be 0!!!
            schedule.setEndTime(0);
            simple.setEndTime(0);

            // The once-only window length is carried only by the duration parameters, since the
            // end time is 0.
            long duration = timePeriodRs.getTimeUnitRs().getSecDuration();
            setDuration(duration, parameters);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while handling once downtime event", e);
        }
    }

    private void handleWeeklyEvent(CompoundSchedule schedule,
                                   SimpleSchedule simple,
                                   ScheduleDefinitionParameters parameters,
                                   TimePeriodRs timePeriodRs) throws EventScheduleException {
        try {
            // A null start limit makes getWeeklyStartDateTime compute from the current time.
            Date limitStart = timePeriodRs.getScheduleLimitStart();
            // This call reads all day rows, which leaves the time-unit cursor past the last row.
            long limitStartMillis = getWeeklyStartDateTime(limitStart, timePeriodRs);
            schedule.setStartTime(limitStartMillis);
            simple.setStartTime(limitStartMillis);

            Date limitEnd = timePeriodRs.getScheduleLimitEnd();
            // A missing end limit becomes 0, which the check below treats as "no end".
            long limitEndMillis = getEndDateTime(limitEnd);
            schedule.setEndTime(limitEndMillis);
            simple.setEndTime(limitEndMillis);

            //if end time has passed - start time is the start limit itself
            if (limitStart != null && limitEndMillis != 0 && limitEndMillis < ScheduleUtil.getNow().getTime()) {
                schedule.setStartTime(limitStart.getTime());
                simple.setStartTime(limitStart.getTime());
            }

            //Weekly: each - one week.
            parameters.setEvery(1);

            //Weekly: 'days' - the days of the week
            TimeUnitRs timeUnitRs = timePeriodRs.getTimeUnitRs();
            // The collection holds distinct day values; duplicate rows for the same weekday
            // collapse into one entry.
            Collection occurences = this.getDaysOccurences(timeUnitRs);
            parameters.setOccurrences(occurences);

            // getDaysOccurences left the cursor past the last row, so it is moved back to the
            // first row before the duration is read.
            timePeriodRs.getTimeUnitRs().first();
            long duration = timePeriodRs.getTimeUnitRs().getSecDuration();
            setDuration(duration, parameters);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while handling weekly doentime schedule", e);
        }
    }

    /**
     * Compute Weekly Start Date Time
     * based on the info from SLM RS
     */
    private long getWeeklyStartDateTime(Date startDate, TimePeriodRs timePeriodRs) throws EventScheduleException {
        // Picks the earliest start among all the selected weekdays, each computed in the week of
        // the start limit (or of now) and pushed forward a week if it ends before that limit.
        Calendar fromCal = Calendar.getInstance();

        long secDuration = 0;
        int secOffset = 0;
        Collection occurences;
        long[] startOptions;
        try {
            // Duration and offset are read before getDaysOccurences moves the cursor, so they come
            // from the first row.
            secDuration = timePeriodRs.getTimeUnitRs().getSecDuration();
            secOffset = timePeriodRs.getTimeUnitRs().getSecOffset().intValue();
            occurences = this.getDaysOccurences(timePeriodRs.getTimeUnitRs());
            // The array is sized to the number of distinct days, so iterateDays fills every slot.
            startOptions = new long[occurences.size()];
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while handling weekly downtime schedulw", e);
        }
        // The two branches differ only in substituting the current time for a null start limit.
        if (startDate == null) {
            startDate = ScheduleUtil.getNow();
            fromCal.setTime(startDate);
            iterateDays(occurences, fromCal, secDuration, secOffset, startDate, startOptions);
        } else {
            fromCal.setTime(startDate);
            iterateDays(occurences, fromCal, secDuration, secOffset, startDate, startOptions);
        }
        // After an ascending sort, slot 0 holds the earliest candidate start.
        Arrays.sort(startOptions);
        return startOptions[0];
    }

    /**
     * Writes one candidate start per day value into startOptions, in the collection's iteration
     * order; that order does not matter because the caller sorts.
     */
    private void iterateDays(Collection occurences, Calendar fromCal, long secDuration, int secOffset, Date startDate, long[] startOptions) {
        Iterator iterator = occurences.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            long result = convertWeeklyScheduleToStartDateTime(secDuration, secOffset, ((Integer) iterator.next()).intValue(), startDate, fromCal);
            startOptions[index] = result;
            index++;
        }
    }

    private static long convertWeeklyScheduleToStartDateTime(long secDuration, int secOffset, int specificValue, Date startLimit, Calendar fromCal) {
        long eventDurationInMillis = secDuration * 1000;
        Calendar cevent = (Calendar) fromCal.clone();
        // The date is truncated to midnight and secOffset is set as the seconds field; the lenient
        // Calendar rolls it over, so 37800 gives 10:30:00.
        cevent.set(cevent.get(Calendar.YEAR), cevent.get(Calendar.MONTH), cevent.get(Calendar.DAY_OF_MONTH), 0, 0, secOffset);
        cevent.set(Calendar.MILLISECOND, 0);
        //starting date is this weekDay of this week
        cevent.set(Calendar.DAY_OF_WEEK, specificValue);
        Date startDateTime = cevent.getTime();
        long endOccurence = startDateTime.getTime() + eventDurationInMillis;
        // An occurrence that ends before the limit moves one week ahead; one that started earlier
        // but is still running at the limit is kept. With a limit of Wednesday 12:00, Monday, an
        // offset of 7200 and a duration of 3600, Monday 02:00–03:00 has ended, so the next Monday
        // 02:00 is returned.
        if (endOccurence < startLimit.getTime()) {
            cevent.add(Calendar.WEEK_OF_YEAR, 1);
            startDateTime = cevent.getTime();
        }
        return startDateTime.getTime();
    }

    private Collection getDaysOccurences(TimeUnitRs timeUnitRs) throws EventScheduleException {
        // A HashSet drops duplicate days and keeps no order.
        Collection c = new HashSet();
        // reset() and the next() loop read every time-unit row, so the cursor ends past the last
        // row and callers must call first() again before reading row fields.
        timeUnitRs.reset();
        while (timeUnitRs.next()) {
            int rsDay = 0;
            try {
                rsDay = timeUnitRs.getSpecificValue();
            } catch (SlmRsNoRecordException e) {
                throw new EventScheduleException("An error happened while accessing Time Period Rs");
            }
            // Any day number outside 1–7 aborts the whole read with an EventScheduleException.
            c.add(this.getDay(rsDay));
        }
        return c;
    }

    /**
     * Record-set day numbers run from 1 for Sunday to 7 for Saturday and are mapped to the
     * matching Schedule.DAYS values.
     */
    private Integer getDay(int rsDay) throws EventScheduleException {
        switch (rsDay) {
            case 1:
                return Schedule.DAYS.SUNDAY;
            case 2:
                return Schedule.DAYS.MONDAY;
            case 3:
                return Schedule.DAYS.TUESDAY;
            case 4:
                return Schedule.DAYS.WEDNESDAY;
            case 5:
                return Schedule.DAYS.THURSDAY;
            case 6:
                return Schedule.DAYS.FRIDAY;
            case 7:
                return Schedule.DAYS.SATURDAY;
            default:
                throw new EventScheduleException("Unknown day of the week: " + rsDay);
        }
    }

    private void handleMonthlyEvent(CompoundSchedule schedule,
                                    SimpleSchedule simple,
                                    ScheduleDefinitionParameters parameters,
                                    TimePeriodRs timePeriodRs) throws EventScheduleException {
        try {
            Date limitStart = timePeriodRs.getScheduleLimitStart();
            // Getting start date from the SLM RS
            long limitStartMillis = getMonthlyStartDateTime(limitStart, timePeriodRs);

            schedule.setStartTime(limitStartMillis);
            simple.setStartTime(limitStartMillis);

            Date limitEnd = timePeriodRs.getScheduleLimitEnd();
            long limitEndMillis = getEndDateTime(limitEnd);
            schedule.setEndTime(limitEndMillis);
            simple.setEndTime(limitEndMillis);

            //if end time has passed - start time is the start limit itself
            if (limitStart != null && limitEndMillis != 0 && limitEndMillis < ScheduleUtil.getNow().getTime()) {
                schedule.setStartTime(limitStart.getTime());
                simple.setStartTime(limitStart.getTime());
            }

            Collection occurences = new HashSet();
            // Only the current row's day value is used. It is stored as given, so negative values
            // are not normalized here, unlike in getMonthlyStartDateTime.
            int rsDay = timePeriodRs.getTimeUnitRs().getSpecificValue();
            occurences.add(new Integer(rsDay));
            parameters.setOccurrences(occurences);

            parameters.setEvery(1);

            // The cursor is still on the row positioned by the callers' first() call, since the
            // monthly path never iterates the rows.
            long duration = timePeriodRs.getTimeUnitRs().getSecDuration();
            setDuration(duration, parameters);
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while handling monthly event schedule", e);
        }
    }

    /**
     * Computes the monthly start in the default time zone. It places the occurrence on the given
     * day of the start month at secOffset seconds after midnight, clamps it to the month's last
     * day on overflow, and moves it one month ahead if it ends before the start limit.
     */
    private long getMonthlyStartDateTime(Date startDate, TimePeriodRs timePeriodRs) throws EventScheduleException {

        Calendar calendar = Calendar.getInstance();
        long secDuration = 0;
        int secOffset = 0;
        int specificValue = 0;

        try {
            secDuration = timePeriodRs.getTimeUnitRs().getSecDuration();
            secOffset = timePeriodRs.getTimeUnitRs().getSecOffset().intValue();
            specificValue = timePeriodRs.getTimeUnitRs().getSpecificValue();
        } catch (SlmRsNoRecordException e) {
            throw new EventScheduleException("An error happened while handling monthly schedule", e);
        }

        long eventDurationInMillis = secDuration * 1000;
        // Values below 1 count back from the last day; see normalizeValue.
        specificValue = (specificValue < 1) ? normalizeValue(specificValue, calendar) : specificValue;

        //start LIMIT not defined
        if (startDate == null) {
            startDate = ScheduleUtil.getNow();
            calendar.setTime(startDate);
        } else {
            calendar.setTime(startDate);
        }
        // The month is remembered so that a day past the month's end can be detected after the
        // lenient set below.
        int currMonth = calendar.get(Calendar.MONTH);
        // The day is set to specificValue, and the lenient Calendar rolls secOffset seconds into
        // hours and minutes.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), specificValue, 0, 0, secOffset);
        long event = calendar.getTime().getTime();
        //check if there is an overflow
        calendar.setTime(new Date(event));
        // Day 31 in April with offset 3600 rolls to May 1 01:00, so the month differs. The date is
        // reset to May 1 and one day is subtracted, giving April 30 01:00.
        if (calendar.get(Calendar.MONTH) != currMonth) { //takes the last day of the current month
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            calendar.setTime(new Date(calendar.getTime().getTime() - 24 * 60 * 60 * 1000));
            event = calendar.getTime().getTime();
        }
        //if the event pass the limit start ,so the next month might be ok
        long endOccurence = event + eventDurationInMillis;
        // The move to the next month happens only when the occurrence ends before the start
        // instant; a running occurrence is kept.
        if (endOccurence < startDate.getTime()) {
            calendar.setTime(new Date(event));
            currMonth = calendar.get(Calendar.MONTH);
            // Setting month + 1 with the same day keeps the time of day from the occurrence above.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, specificValue);
            event = calendar.getTime().getTime();
            //checks if there is an overflow
            calendar.setTime(new Date(event));
            // From January day 31, the date rolls to March 3. March is later than January + 1, so
            // the date becomes March 1 minus a day, which is the last day of February.
            if (calendar.get(Calendar.MONTH) > currMonth + 1) {//takes the last day of the previous month
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
                calendar.setTime(new Date(calendar.getTime().getTime() - 24 * 60 * 60 * 1000));

                event = calendar.getTime().getTime();
            }
        }
        return event;
    }

    /**
     * Special case!!!
     * Monthly downtime schedule can have days that are written as follows:
     * -30 , -29 , -28 , -27 etc.
     * Such values count backwards from the maximum day of the month:
     * 0 means the last day, -1 means one day backwards from the last day.
     */
    private int normalizeValue(int value, Calendar calendar) {
        int days = 0 - value; //positive value
        // getMaximum(Calendar.DATE) is the largest day over all months (31 for the Gregorian
        // calendar), not this month's length. So 0 gives 31 and -1 gives 30.
        value = calendar.getMaximum(Calendar.DATE) - days;
        return value;
    }

    private long getEndDateTime(Date endDate) {
        long result;
        // A null date maps to 0, which the weekly and monthly handlers read as "no end limit".
        if (endDate == null) {
            result = 0;
        } else {
            result = endDate.getTime();
        }
        return result;
    }

    /**
     * Set duration to the schedule parameters
     * @param duration
     * @param parameters
     */
    private void setDuration(long duration, ScheduleDefinitionParameters parameters) {
        DESDuration cmdbDuration = getCmdbDuration(duration);

        // Days, hours and minutes are cast to int; any remaining seconds are dropped by
        // getCmdbDuration.
        parameters.setDurDays((int) cmdbDuration.getDurDays());
        parameters.setDurHours((int) cmdbDuration.getDurHours());
        parameters.setDurMinutes((int) cmdbDuration.getDurMin());
    }

    /**
     * Convert Event duration from seconds to format used by CMDB
     * @param duration
     * @return DESDuration
     */
    private DESDuration getCmdbDuration(long duration) {
        long durDays, durHours, durMin;

        // Example: 93784 seconds gives 1 day, leaving 7384 seconds; that gives 2 hours, leaving
        // 184 seconds; that gives 3 minutes, and the final 4 seconds are dropped.
        durDays = (duration / NUM_OF_SEC_IN_DAY);
        duration = duration % NUM_OF_SEC_IN_DAY;

        durHours = duration / NUM_OF_SEC_IN_HOUR;
        duration = duration % NUM_OF_SEC_IN_HOUR;

        durMin = duration / NUM_OF_SEC_IN_MIN;
        duration = duration % NUM_OF_SEC_IN_MIN;

        // seconds are ignored.
        return new DESDuration(durDays, durHours, durMin);
    }

    /**
     * Duration of downtime event in CMDB format
     */
    class DESDuration {
        /**
         * For the non-negative input from getCmdbDuration, hours stay below 24 and minutes below
         * 60.
         */
        private long durDays;
        private long durHours;
        private long durMin;

        public DESDuration(long durDays, long durHours, long durMin) {
            this.durDays = durDays;
            this.durHours = durHours;
            this.durMin = durMin;
        }

        public long getDurDays() {
            return durDays;
        }

        public long getDurHours() {
            return durHours;
        }

        public long getDurMin() {
            return durMin;
        }
    }
}
