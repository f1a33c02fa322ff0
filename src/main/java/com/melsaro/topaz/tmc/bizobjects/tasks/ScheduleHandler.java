/*
 * Wraps a ScheduleContext and accepts it only if its combination of set fields fits its style;
 * otherwise construction fails. The context's fields are folded into a bitmask of SDS_* flags, and
 * the flags added depend on the style. _isValid then checks that mask against a fixed table of
 * allowed combinations, each paired with the style it requires. After construction, the handler
 * only passes database storage, XML output and id lookup through to the context. The logger is
 * transient and is rebuilt on deserialization so a restored handler can log again.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An abstraction for scheduleable strategy entities.
 */
public abstract class ScheduleHandler implements Serializable {

    /**
     * Builds a handler only when _validateContext accepts the context, so a live instance always
     * holds a validated context. A null or rejected context raises IllegalArgumentException and
     * leaves no object behind. Validation can briefly change the context's stop date and then
     * clear it again.
     */
    public ScheduleHandler(ScheduleContext schedule)
    {
        _category = Log4jCategoryFactory.getInstance( ScheduleHandler.class );
        if (!_validateContext(schedule))
        {
            throw new IllegalArgumentException("Schedule context is illegal");
        }
        _scheduleInfo = schedule;
    }


    /**
     * Returns the held context itself, so changes a caller makes through it affect this handler
     * without any new validation.
     */
    public ScheduleContext getScheduleContext()
    {
        return _scheduleInfo;
    }

    /**
     * Persist themself in the database
     */
    public void setSchedule(DbContext profileDbCtx, Connection profileConn, int taskId)
            throws SQLException
    {
        // Storage is done entirely by the context using the caller's connection and task id; an
        // SQLException from the context reaches the caller unchanged.
        _scheduleInfo.storeToDb(profileDbCtx, profileConn, taskId);
    }

    /**
     * Persist themself in the database even if it already exists.
     */
    public void setScheduleWithoutCheckExists(DbContext profileDbCtx, Connection profileConn,
                                              int taskId) throws SQLException
    {
        // Same as setSchedule but calls the context's variant that skips its existence check; any
        // SQLException reaches the caller.
        _scheduleInfo.storeToDbWithoutCheckExists(profileDbCtx, profileConn, taskId);
    }

    /**
     * The XML element is built by the context; index is passed through untouched.
     */
    public Element toXML(Document doc, int index)
    {
        return _scheduleInfo.toXML(doc, index);
    }

    /**
     * The id comes from the context and is not cached here, so it reflects the context's current
     * state.
     */
    public int getScheduleId()
    {
        return _scheduleInfo.getScheduleId();
    }

    // bitwise representations of valid styles and their corrisponding fileds
    private static final int SDS_DEFAULT = 0x0000;
    /**
     * Each flag is a distinct power of two, so OR-ing them yields a unique mask per combination of
     * set fields; the masks in _isValid's case labels depend on these values not overlapping.
     */
    private static final int SDS_STARTDATE = 0x0001;
    private static final int SDS_STOPDATE = 0x0002;
    private static final int SDS_STARTDAY = 0x0004;
    private static final int SDS_STOPDAY = 0x0008;
    private static final int SDS_GLOBALSTARTTIME = 0x0010;
    private static final int SDS_WEEKSTARTTIME = 0x0020;
    private static final int SDS_DAYSTARTTIME = 0x0040;
    private static final int SDS_GLOBALSTOPTIME = 0x0080;
    private static final int SDS_WEEKSTOPTIME = 0x0100;
    private static final int SDS_DAYSTOPTIME = 0x0200;
    private static final int SDS_GLOBALINTERVAL = 0x0400;
    private static final int SDS_WEEKINTERVAL = 0x0800;
    private static final int SDS_DAYINTERVAL = 0x1000;
    private static final int SDS_EXCLUDE = 0x2000;


    /**
     * Prefix shared by the fatal and debug messages _isValid writes when it rejects a context.
     */
    private static final String SCHEDULE_CTX_ERROR_MSG = "Schdeule Ctx error - ";

    /**
     * Transient because the logger is not serialized; readObject reassigns it after default
     * deserialization restores the other fields.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance( ScheduleHandler.class );


    /**
     * After defaultReadObject the transient logger would be null, and any later validation logging
     * would then fail, so it is fetched again here.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        _category = Log4jCategoryFactory.getInstance( ScheduleHandler.class );
    }


    /**
     * Derives the SDS_* mask from the context, then asks _isValid whether it is allowed. Start
     * day, stop day, exclude and interval use sentinels (-1, -1, -1, 0) to mean unset, and dates
     * count as set when non-null. For example, a daily schedule with start date, stop date and
     * start time but no days, exclude or interval gives 0x0001|0x0002|0x0040 = 0x0043, which
     * _isValid accepts for STYLE_DAILY.
     */
    private boolean _validateContext(ScheduleContext scheduleInfo)
    {
        if (scheduleInfo == null)
        {
            return false;
        }

        boolean retVal = true;
        boolean removeStopDate = false;
        int mode, computedStyle;
        mode = scheduleInfo.getStyle();
        // Styles outside the STYLE_STARTNOW..STYLE_QUARTERLY range are rejected before any mask is
        // built.
        if (mode < ScheduleContext.STYLE_STARTNOW || mode > ScheduleContext.STYLE_QUARTERLY)
        {
            _category.fatal(SCHEDULE_CTX_ERROR_MSG + "mode " + mode + " is out of bound (range "
                    + ScheduleContext.STYLE_STARTNOW + " - " + ScheduleContext.STYLE_QUARTERLY);

            return false;
        }

        computedStyle = SDS_DEFAULT;

        _category.debug( "Stop date is '" + scheduleInfo.getFormattedStopDateTime() + "'" );
        // Every STYLE_DAILY mask that _isValid accepts has either SDS_STOPDATE or SDS_STOPDAY set.
        // A daily schedule whose stop date formats as NULL therefore gets a temporary far-off stop
        // date so it can match. For example, start date plus start time alone gives 0x0041, which
        // has no case, but with the temporary date it gives 0x0043, which is valid. A failure to
        // set the date rejects the context.
        if (mode == ScheduleContext.STYLE_DAILY &&
            scheduleInfo.getFormattedStopDateTime().equalsIgnoreCase( "NULL" ))
        {
            try
            {
                scheduleInfo.setStopDate( "1/1/3000" );
            }
            catch (Exception e)
            {
                _category.fatal( "Failed to set a dummy stop date value for the schedulContext." );
                return false;
            }
            removeStopDate = true;
            _category.debug( "Adjusted the STOP_DATE to 1/1/3000" );
        }

        // The day and date flags are set for every style; the style-specific switch below adds
        // only the time flags.
        if (scheduleInfo.getStartDay() != -1)
        {
            computedStyle |= SDS_STARTDAY;
            _category.debug( "SDS_STARTDAY bit is on" );
        }

        if (scheduleInfo.getStopDay() != -1)
        {
            computedStyle |= SDS_STOPDAY;
            _category.debug( "SDS_STOPDAY bit is on" );
        }

        if (scheduleInfo.getStartDate() != null)
        {
            computedStyle |= SDS_STARTDATE;
            _category.debug( "SDS_STARTDATE bit is on" );
        }

        if (scheduleInfo.getStopDate() != null)
        {
            computedStyle |= SDS_STOPDATE;
            _category.debug( "SDS_STOPDATE bit is on" );
        }

        if (scheduleInfo.getExclude() != -1)
        {
            computedStyle |= SDS_EXCLUDE;
            _category.debug( "SDS_EXCLUDE bit is on(" + scheduleInfo.getExclude()+")" );
        }

        // Any non-zero interval sets SDS_DAYINTERVAL whatever the style. For STYLE_STARTNOW this
        // makes the mask non-zero, so the context is rejected.
        if (scheduleInfo.getInterval() != 0)
        {
            computedStyle |= SDS_DAYINTERVAL;
            _category.debug( "SDS_DAYINTERVAL bit is on" );
        }


        //now construct the computedStyle according to the scheduleInfo’s Mode
        switch (mode)
        {
            // A start day makes the start time a week time; otherwise it is a global time. For
            // example, start date plus start time gives 0x0001|0x0010 = 0x0011, and start day plus
            // start time gives 0x0004|0x0020 = 0x0024.
            case ScheduleContext.STYLE_STARTAT:
                _category.debug( "STYLE_STARTAT bit is on" );
                if ((computedStyle & SDS_STARTDAY) != 0) 
                {
                    if (scheduleInfo.getStartTime() != null)
                    {
                        computedStyle |= SDS_WEEKSTARTTIME;
                    }
                }
                else
                {
                    if (scheduleInfo.getStartTime() != null)
                    {
                        computedStyle |= SDS_GLOBALSTARTTIME;
                    }
                }
                break;
                
            // Same split as STARTAT, now with stop times too. For example, a date range with start
            // and stop times and an interval gives 0x0001|0x0002|0x0010|0x0080|0x1000 = 0x1093.
            case ScheduleContext.STYLE_CONTGS:
                _category.debug( "STYLE_CONTGS bit is on" );
                if ((computedStyle & SDS_STARTDAY) != 0)
                {
                    if (scheduleInfo.getStartTime() != null)
                    {
                        computedStyle |= SDS_WEEKSTARTTIME;
                    }
                    if (scheduleInfo.getStopTime() != null)
                    {
                        computedStyle |= SDS_WEEKSTOPTIME;
                    }
                }
                else
                {
                    if (scheduleInfo.getStartTime() != null)
                    {
                        computedStyle |= SDS_GLOBALSTARTTIME;
                    }
                    if (scheduleInfo.getStopTime() != null)
                    {
                        computedStyle |= SDS_GLOBALSTOPTIME;
                    }
                }
                break;
                
            // These three styles always use day-level times, whether or not start or stop days are
            // present.
            case ScheduleContext.STYLE_DAILY:
            case ScheduleContext.STYLE_MONTHLY:
            case ScheduleContext.STYLE_QUARTERLY:
                _category.debug( "STYLE_DAILY/STYLE_MONTHLY OR STYLE_QUARTERLY bit is on" );
                if (scheduleInfo.getStartTime() != null)
                {
                    computedStyle |= SDS_DAYSTARTTIME;
                }
                // a stop time only counts when there is an interval
                if (((computedStyle & SDS_DAYINTERVAL) >= 1) && (scheduleInfo.getStopTime() != null))
                {
                    computedStyle |= SDS_DAYSTOPTIME;
                }
                break;
        }

        // The stop date cleanup below runs whatever _isValid returns, so the temporary date never
        // stays on the context.
        retVal = _isValid(computedStyle, scheduleInfo);
        
        // Setting the stop date back to null returns the context to having no stop date; if that
        // fails, the context is rejected even when the mask was valid.
        if(removeStopDate)
        {
            try
            {
                scheduleInfo.setStopDate( null );
            }
            catch (Exception e)
            {
                _category.fatal(
                        "Failed to remove the dummy stop date value for the schedulContext.");
                retVal = false;
            }
        }
        return retVal;
    }


    /**
     * Only the exact masks listed are accepted, and each one also requires a matching style. Any
     * other combination, such as STARTAT with a start time but no start day or date (mask 0x0010),
     * goes to default and is rejected. The cases containing SDS_EXCLUDE do not look at the style;
     * they only check the excluded days.
     */
    private boolean _isValid(int computedStyle, ScheduleContext scheduleInfo)
    {
        switch (computedStyle)
        {
            // A zero mask means nothing was set, which is allowed only for STYLE_STARTNOW.
            case (SDS_DEFAULT):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_STARTNOW)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_DEFAULT so Style should have been STYLE_STARTNOW");
                    return false;
                }
                break;

            // When the style is STARTAT, control falls into the next case's identical check and
            // then breaks, so the result matches a plain check.
            case (SDS_STARTDAY | SDS_WEEKSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_STARTAT)
                {
                    _category.debug(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDAY | SDS_WEEKSTARTTIME so style should have been STYLE_STARTAT");
                    return false;
                }
                // no break: falls through to the SDS_STARTDATE | SDS_GLOBALSTARTTIME check

            case (SDS_STARTDATE | SDS_GLOBALSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_STARTAT)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_GLOBALSTARTTIME so style should have been STYLE_STARTAT");
                    return false;
                }
                break;

            // CONTGS has three accepted shapes, all with an interval and both start and stop
            // times: a date range with global times, a day range with week times, or both ranges
            // with week times.
            case (SDS_STARTDATE | SDS_STOPDATE | SDS_GLOBALSTARTTIME | SDS_GLOBALSTOPTIME |
                    SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_CONTGS)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_GLOBALSTARTTIME | SDS_GLOBALSTOPTIME | SDS_DAYINTERVALL so style should be STYLE_CONTGS");
                    return false;
                }
                break;

            case (SDS_STARTDAY | SDS_STOPDAY | SDS_WEEKSTARTTIME | SDS_WEEKSTOPTIME |
                    SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_CONTGS)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDAY | SDS_STOPDAY | SDS_WEEKSTARTTIME | SDS_WEEKSTOPTIME | SDS_DAYINTERVAL so style should be STYLE_CONTGS");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY |
                    SDS_WEEKSTARTTIME | SDS_WEEKSTOPTIME | SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_CONTGS)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_WEEKSTARTTIME | SDS_WEEKSTOPTIME | SDS_DAYINTERVAL so style should be STYLE_CONTGS");
                    return false;
                }
                break;

            // Monthly and quarterly accept only a start date with a day start time; a stop date,
            // days or an interval make the mask fall to default.
            case (SDS_STARTDATE | SDS_DAYSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_MONTHLY &&
                    scheduleInfo.getStyle() != ScheduleContext.STYLE_QUARTERLY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_DAYSTARTTIME so style should be STYLE_MONTHLY or STYLE_QUARTERLY");
                    return false;
                }
                break;

            // The daily shapes from here down combine a date range, a day range or both, each with
            // or without the interval-plus-day-stop-time pair.
            case (SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME so style should be STYLE_DAILY");
                    return false;
                }
                break;

            case (SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME so style should be STYLE_DAILY");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME so style should be STYLE_DAILY");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL so style should be STYLE_DAILY");
                    return false;
                }
                break;

            case (SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL so style should be STYLE_DAILY");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY |
                    SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL):
                if (scheduleInfo.getStyle() != ScheduleContext.STYLE_DAILY)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL so style should be STYLE_DAILY");
                    return false;
                }
                break;

            // With only a date range, the exclude mask is rejected only when it equals ALL_WEEK
            // (0x7f), meaning every weekday is excluded.
            case (SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME | SDS_EXCLUDE):
                if (scheduleInfo.getExclude() == DaysConts.ALL_WEEK)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME | SDS_EXCLUDE so it is illegal " +
                                    "that all weekdays are excluded");
                    return false;
                }
                break;

            // When start and stop days are set, the exclude mask is instead rejected if it covers
            // either of those days.
            case (SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_EXCLUDE):
                if (isEqualToStartOrStopDays(scheduleInfo))
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_EXCLUDE so " +
                                    "excluded days cannot be start/stop days !");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY |
                    SDS_DAYSTARTTIME | SDS_EXCLUDE):
                if (isEqualToStartOrStopDays(scheduleInfo))
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_EXCLUDE so " +
                                    "excluded days cannot be the start/stop days");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY |
                    SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL | SDS_EXCLUDE):
                if (isEqualToStartOrStopDays(scheduleInfo))
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG +
                                    "computed style is SDS_STARTDATE | SDS_STOPDATE | SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL | SDS_EXCLUDE" +
                                    " so you cannot exclude the start/stop days");
                    return false;
                }

                break;

            case (SDS_STARTDAY | SDS_STOPDAY | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL
                    | SDS_EXCLUDE):

                if (isEqualToStartOrStopDays(scheduleInfo))
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG + "computed style is SDS_STARTDAY | SDS_STOPDAY |" +
                                    " SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL | SDS_EXCLUDE" +
                                    " so excluded days cannot be the start/stop days !");
                    return false;
                }
                break;

            case (SDS_STARTDATE | SDS_STOPDATE | SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL |
                    SDS_EXCLUDE):
                if (scheduleInfo.getExclude() == DaysConts.ALL_WEEK)
                {
                    _category.fatal(SCHEDULE_CTX_ERROR_MSG + "computed style is SDS_STARTDATE | SDS_STOPDATE |" +
                                    " SDS_DAYSTARTTIME | SDS_DAYSTOPTIME | SDS_DAYINTERVAL | SDS_EXCLUDE" +
                                    " so you cannot exclude the entire week");
                    return false;
                }
                break;

            // Includes masks with a stop day but no start day, or a stop date but no start date,
            // since no case lists them.
            default:
                _category.fatal(SCHEDULE_CTX_ERROR_MSG + "computed style " + computedStyle +
                                " has no case to handle it");

                return false;
        }


        return true;
    }



    // true if the start day or the stop day is one of the excluded days
    private boolean isEqualToStartOrStopDays(ScheduleContext scheduleInfo)
    {
        // Day n tests bit n-1 of the exclude mask, matching DaysConts, so day 1 tests SUNDAY
        // (0x01). For example, exclude 0x02 with start day 2 gives (0x02 >> 1) & 1 = 1, so the
        // check returns true.
        int excludes = scheduleInfo.getExclude();
        int startDay = scheduleInfo.getStartDay();
        int stopDay = scheduleInfo.getStopDay();

        //check the excluded-days bit of the start day and of the stop day
        if ((excludes >> (startDay - 1) & 0x1) == 1 || (excludes >> (stopDay - 1) & 0x1) == 1)
        {
            // Either day being excluded is enough to return true.
            return true;
        }
        return false;
    }




    /**
     * One bit per weekday, in the layout that the exclude mask and isEqualToStartOrStopDays use.
     */
    public static class DaysConts
    {
        public static final int SUNDAY = 0x01;
        public static final int MONDAY = 0x02;
        public static final int TUESDAY = 0x04;
        public static final int WEDNESDAY = 0x08;
        public static final int THURSDAY = 0x10;
        public static final int FRIDAY = 0x20;
        public static final int SATURDAY = 0x40;
        /**
         * OR of all seven day bits; an exclude value equal to it means no weekday is left to run
         * on.
         */
        public static final int ALL_WEEK = 0x7f; //All week 
    }


    /**
     * Assigned once in the constructor after validation passes, so it is non-null on every
     * constructed handler.
     */
    private ScheduleContext _scheduleInfo = null;


}
