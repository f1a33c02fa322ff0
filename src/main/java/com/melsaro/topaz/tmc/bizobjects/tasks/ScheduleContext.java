/*
 * Holds one task schedule (start and stop dates, selected weekdays, interval, time zone settings,
 * style, scope, comment and attached summary report recipients) and moves it between three forms:
 * an SC XML element, a JDBC row from the schedule query, and rows in the SCHEDULE_DEF and
 * TASK_SCHEDULES tables. Either setScheduleContext overload fills the fields, and each one ends by
 * deriving the start day, stop day and exclude mask from the selected weekdays. storeToDb reuses a
 * matching SCHEDULE_DEF row or inserts a new one, links it to the task, and then stores each
 * recipient under the resulting schedule id. loadTaskContext needs the schedule id already set,
 * because it appends the recipient rows found for that task and schedule.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.ProfObj.SCHEDTYPES_cols;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.ProfObj.SCHEDULE_DEF_cols;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.ProfObj.SCHED_SCOPE_DEF_cols;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.ProfObj.TASK_SCHEDULES_cols;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.ProfObj.TIMEZONES_cols;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances are Serializable; the logger is transient and is rebuilt in readObject. The time zone
 * info is null after the no-argument constructor, so one of the setScheduleContext overloads must
 * run before toXML or any store method.
 */
public class ScheduleContext implements Serializable
{
    // the schedule styles, as EnumScheduleContextStyle lists them
    public static final int STYLE_STARTNOW = EnumScheduleContextStyle.STYLE_STARTNOW;
    public static final int STYLE_STARTAT = EnumScheduleContextStyle.STYLE_STARTAT;
    public static final int STYLE_CONTGS = EnumScheduleContextStyle.STYLE_CONTGS;
    public static final int STYLE_DAILY = EnumScheduleContextStyle.STYLE_DAILY;
    public static final int STYLE_MONTHLY = EnumScheduleContextStyle.STYLE_MONTHLY;
    public static final int STYLE_QUARTERLY = EnumScheduleContextStyle.STYLE_QUARTERLY;
    /**
     * Transient, so serialization skips it; readObject creates it again after the default fields
     * are read.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance(ScheduleContext.class);
    /**
     * Sentinel for int fields that have no value yet. It doubles as the "not found" result of
     * getStartDay/getStopDay and as the "nothing excluded" value of _exclude.
     */
    public static final int MEMBER_UNINITIALIZED = -1;

    /**
     * Each helper holds a date and time; the full date goes to XML and the database, and a null
     * full date means the column is left out on insert.
     */
    private ExtendedDateTimeFormatHelper _startDate = new ExtendedDateTimeFormatHelper();
    private ExtendedDateTimeFormatHelper _stopDate = new ExtendedDateTimeFormatHelper();
    /**
     * Weekday numbers 1 (Sunday) to 7 (Saturday), derived from _selectedDays by
     * _evaluateStartStopDays; they stay -1 when no day is selected.
     */
    private int _startDay = MEMBER_UNINITIALIZED;
    private int _stopDay = MEMBER_UNINITIALIZED;
    private SelectedWeekDays _selectedDays = null;   // initialize at startup
    private int _interval = MEMBER_UNINITIALIZED;
    /**
     * Bit mask, in the same bit layout as SelectedWeekDays, of the unselected days that lie
     * between the start and stop day; -1 when there are none.
     */
    private int _exclude = MEMBER_UNINITIALIZED;
    private SchedTimeZone _timeZoneInfo = null;
    /**
     * Stored in SCHEDULE_DEF.SC_SCOPEID on insert, but not part of the match in _scheduleExists.
     */
    private int _scopeId = MEMBER_UNINITIALIZED;
    private int _style = MEMBER_UNINITIALIZED;
    private int _scheduleId = MEMBER_UNINITIALIZED;
    private String _comment = null;
    /**
     * SummaryReportContext entries, filled by the XML setter or by loadTaskContext; both only
     * append, so repeated loads add duplicates.
     */
    private ArrayList _recipients = new ArrayList();

    /**
     * Seven weekday flags. They are stored as booleans, packed into a 7-bit mask when day
     * positions are needed, and written out as "1"/"0" strings for XML and SQL.
     */
    class SelectedWeekDays implements Serializable{
        public boolean sunday = false;
        public boolean monday = false;
        public boolean tuesday = false;
        public boolean wednesday = false;
        public boolean thursday = false;
        public boolean friday = false;
        public boolean saturday = false;

        /**
         * Sunday is bit 1, and each following day doubles it, up to Saturday at 64. For example,
         * Monday, Wednesday and Friday give 2 + 8 + 32 = 42, and all seven give 127.
         */
        private int getDaysBitMask()
        {
            return  (sunday ? 1 : 0)*1 + (monday ? 1 : 0)*2 + (tuesday ? 1 : 0)*4 + (wednesday ? 1 : 0)*8
                    + (thursday ? 1 : 0)*16 + (friday ? 1 : 0)*32 + (saturday ? 1 : 0)*64;
        }


        public SelectedWeekDays(){

        }

        public SelectedWeekDays(boolean sunday, boolean monday,
                                boolean tuesday, boolean wednesday,
                                boolean thursday, boolean friday,
                                boolean saturday){
            this.sunday = sunday;
            this.monday = monday;
            this.tuesday = tuesday;
            this.wednesday = wednesday;
            this.thursday = thursday;
            this.friday = friday;
            this.saturday = saturday;
        }

        /**
         * Inverse of getDaysBitMask: any nonzero bit sets the day. Bits above 64 are ignored, so
         * 128 leaves every day false.
         */
        public void setDaysMask(int selectedDays)
        {
            this.sunday = (selectedDays & 1) > 0;
            this.monday = (selectedDays & 2) > 0;
            this.tuesday = (selectedDays & 4) > 0;
            this.wednesday = (selectedDays & 8) > 0;
            this.thursday = (selectedDays & 16) > 0;
            this.friday = (selectedDays & 32) > 0;
            this.saturday = (selectedDays & 64) > 0;
        }

        // find the first weekday which is marked, going from Sunday (1) to Saturday (7)
        public int getStartDay()
        {
            int daysMask = this.getDaysBitMask();
            int day = 1;
            // The loop body is empty; the header shifts the probe bit and counts the day together.
            // For mask 42, bit 1 is clear, so day becomes 2 with probe 2, which is set, and the
            // result is 2. An empty mask runs day up to 8 and yields -1.
            for(int currentDay = 1; day < 8 && (daysMask & currentDay) <= 0; currentDay <<= 1, day++ );
            return day ==8 ? -1 : day;
        }

        // find the first weekday which is marked, going from Saturday to Sunday.
        public int getStopDay()
        {
            int daysMask = this.getDaysBitMask();
            int day = 0;
            day = 7;
            // Walks from bit 64 (day 7) down. For mask 42, bit 64 is clear, so day 6 with probe 32
            // is set and the result is 6. An empty mask ends at day 0 and yields -1.
            for(int currentDay = 64; day > 0 && ((daysMask & currentDay) <= 0); currentDay>>>=1, day--);
            return day == 0 ? -1 : day;
        }

        /**
         * These string forms are used both as XML attribute values in toXML and as column values
         * in the insert and in the lookup filter, so both sides use the same "1"/"0" encoding.
         */
        private String sunday(){
            return sunday ? "1" : "0";
        }
        private String monday(){
            return monday ? "1" : "0";
        }
        private String tuesday(){
            return tuesday ? "1" : "0";
        }
        private String wednesday(){
            return wednesday ? "1" : "0";
        }
        private String thursday(){
            return thursday ? "1" : "0";
        }
        private String friday(){
            return friday ? "1" : "0";
        }
        private String saturday(){
            return saturday ? "1" : "0";
        }

        public boolean hasSunday() { return sunday; }

        public boolean hasMonday() { return monday; }

        public boolean hasTuesday() { return tuesday; }

        public boolean hasWednesday() { return wednesday; }

        public boolean hasThursday() { return thursday; }

        public boolean hasFriday() { return friday; }

        public boolean hasSaturday() { return saturday; }
    }

    /**
     * Time zone type id, time difference and daylight-saving flag. They are written verbatim to
     * XML and to SCHEDULE_DEF and are compared field by field when searching for an existing
     * schedule.
     */
    class SchedTimeZone implements Serializable{
        int timeZone;
        int tzDiff;
        boolean daylightSavingTime;

        public SchedTimeZone(boolean daylightSaving, int timeZone, int tzDiff){
            this.daylightSavingTime = daylightSaving;
            this.timeZone = timeZone;
            this.tzDiff = tzDiff;
        }

        public String daylightSavingTime(){
            return daylightSavingTime ? "1" : "0"   ;
        }

        public String timeZone(){
            return String.valueOf(_timeZoneInfo.timeZone);
        }

        public String tzDiff(){
            return String.valueOf(_timeZoneInfo.tzDiff);
        }
    }

    /**
     * The style ids run from 1 to 6. LOWER_BOUND and UPPER_BOUND repeat the first and last ids, so
     * a range check can use them.
     */
    static class EnumScheduleContextStyle
    {
        public static final int STYLE_STARTNOW = 1;
        public static final int STYLE_LOWER_BOUND = 1;
        public static final int STYLE_STARTAT = 2;
        public static final int STYLE_CONTGS = 3;
        public static final int STYLE_DAILY = 4;
        public static final int STYLE_MONTHLY = 5;
        public static final int STYLE_QUARTERLY = 6;
        public static final int STYLE_UPPER_BOUND = 6;

    }

    static class EnumScopeTypes
    {
        public static final int PRE_DEFINED = 1;
        public static final int USER_DEFINED = 2;
    }

    static class EnumSchedTimeZone
    {
        public static final int TZ_GMT = 0;
        public static final int TZ_PST = 1;
        public static final int TZ_LOCAL = 2;
        public static final int TZ_SERVER = 3;
    }

    /**
     * Attribute names of the SC element that toXML writes and setScheduleContext(Element) reads;
     * the weekday, daylight-saving and id attributes share these names in both directions.
     */
    public static class XMLConstants
    {
        public static final String SCHEDULE_ROOT_ELEMENT_NAME    = "SC";
        public static final String INDEX        = "SCIndex";
        public static final String SUNDAY       = "ScSunday";
        public static final String MONDAY       = "ScMonday";
        public static final String TUESDAY      = "ScTuesday";
        public static final String WEDNESDAY    = "ScWednesday";
        public static final String THURSDAY     = "ScThursday";
        public static final String FRIDAY       = "ScFriday";
        public static final String SATURDAY     = "ScSaturday";

        public static final String START_DATE   = "ScStartDate";
        public static final String END_DATE     = "ScEndDate";

        public static final String INTERVAL         = "ScInterval";
        public static final String SCHEDULE_ID      = "ScSchedID";
        public static final String COMMENT          = "ScComment";
        public static final String SCOPE_ID         = "ScScopeID";
        public static final String STYLE            = "ScSchedTypeID";
        public static final String TIME_ZONE_ID     = "ScTimeZoneID";
        public static final String TIME_ZONE_DIFF   = "ScTimeDiff";
        public static final String DAY_LIGHT_SAVING = "ScDayLightSaving";
    }

    /**
     * Only this constructor creates _selectedDays ahead of time, which setScheduleContext(Element)
     * needs because _evaluateDays writes into the existing object rather than creating one.
     */
    public ScheduleContext()
    {
        _selectedDays = new SelectedWeekDays();   // initialize at startup
    }

    public ScheduleContext(int scheduleId,
                           Date startDate, Date endDate,
                           int interval,
                           boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday,
                           boolean friday, boolean saturday,
                           boolean dayLightSaving, int timeZone, int tzDiff,
                           int style,
                           String comment,
                           int scopeId)
    {
        setScheduleContext(scheduleId,
                            startDate, endDate,
                            interval,
                            sunday, monday, tuesday, wednesday, thursday, friday, saturday,
                            dayLightSaving, timeZone, tzDiff,
                            style,
                            comment,
                            scopeId);
    }


    /**
     * _selectedDays must be replaced before _evaluateStartStopDays runs, since that call derives
     * _startDay, _stopDay and _exclude from it; the other fields are independent of order.
     */
    public void setScheduleContext(int scheduleId,
                           Date startDate, Date endDate,
                           int interval,
                           boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday,
                           boolean friday, boolean saturday,
                           boolean dayLightSaving, int timeZone, int tzDiff,
                           int style,
                           String comment,
                           int scopeId)
    {
        _startDate.setDates(startDate);
        _stopDate.setDates(endDate);
        _interval = interval;
        _selectedDays = new SelectedWeekDays(sunday, monday, tuesday, wednesday, thursday, friday, saturday);
        _evaluateStartStopDays();
        _timeZoneInfo = new SchedTimeZone(dayLightSaving,timeZone,tzDiff);
        _style = style;
        _scopeId = scopeId;
        _scheduleId = scheduleId;
        _comment = comment;
    }

    /**
     * Column names match the fields selected by getSchedulePropertiesQuery. A flag column counts
     * as true only when it holds exactly 1, so any other number gives false.
     */
    public ScheduleContext(ResultSet rs)throws SQLException
    {
        setScheduleContext(rs.getInt("SC_SCHED_ID"),
                        rs.getTimestamp("SC_STARTDATE"), rs.getTimestamp("SC_ENDDATE"),
                        rs.getInt("SC_INTERVAL"),
                        rs.getInt("SC_SUNDAY") == 1 ? true : false,
                        rs.getInt("SC_MONDAY") == 1 ? true : false,
                        rs.getInt("SC_TUESDAY") == 1 ? true : false,
                        rs.getInt("SC_WEDNESDAY") == 1 ? true : false,
                        rs.getInt("SC_THURSDAY") == 1 ? true : false,
                        rs.getInt("SC_FRIDAY") == 1 ? true : false,
                        rs.getInt("SC_SATURDAY") == 1 ? true : false,
                        rs.getInt("SC_DAYLIGHTSAVING") == 1 ? true : false,
                        rs.getInt("SC_TIMEZONETYPE_ID"), rs.getInt("SC_TIMEDIFF"),
                        rs.getInt("SC_SCHEDTYPEID"),
                        rs.getString("SC_COMMENT"),
                        rs.getInt("SCD_SCOPEID")
        );
    }



    /**
     * Builds the context from an SC element. A missing or non-numeric attribute falls back to the
     * default given to _toInt, and every nested SR element becomes a recipient.
     */
    public void setScheduleContext(Element ScheduleContextElement) throws TMCException
    {
        _scheduleId             = _toInt(ScheduleContextElement.getAttribute(XMLConstants.SCHEDULE_ID), MEMBER_UNINITIALIZED);
        // The id must be absent, non-numeric or -1; any other parsed number is rejected, so a
        // context read from XML always gets its id later from the database.
        if (_scheduleId != MEMBER_UNINITIALIZED)
            throw new IllegalArgumentException("schedule Id isn't not allowed since we assume that the console never sends it");
        setStartDate(ScheduleContextElement.getAttribute(XMLConstants.START_DATE));
        setStopDate(ScheduleContextElement.getAttribute(XMLConstants.END_DATE));
        // Scope falls back to 1 when the attribute is missing or not a number, unlike the other
        // ints, which fall back to -1.
        _scopeId                = _toInt(ScheduleContextElement.getAttribute(XMLConstants.SCOPE_ID),1);
        _interval               = _toInt(ScheduleContextElement.getAttribute(XMLConstants.INTERVAL), MEMBER_UNINITIALIZED);
        _style = _toInt(ScheduleContextElement.getAttribute(XMLConstants.STYLE), MEMBER_UNINITIALIZED);
        _timeZoneInfo = new SchedTimeZone(ScheduleContextElement.getAttribute(XMLConstants.DAY_LIGHT_SAVING).equals("1"),
                _toInt(ScheduleContextElement.getAttribute(XMLConstants.TIME_ZONE_ID), MEMBER_UNINITIALIZED),
                _toInt(ScheduleContextElement.getAttribute(XMLConstants.TIME_ZONE_DIFF), MEMBER_UNINITIALIZED));
        // DOM getAttribute returns an empty string for a missing attribute, so the comment is ""
        // rather than null in that case.
        _comment                = ScheduleContextElement.getAttribute(XMLConstants.COMMENT);
        // Also recomputes _startDay, _stopDay and _exclude from the flags just read.
        _evaluateDays(ScheduleContextElement);
        //FIXME: make this constant
        XPathProcessor xPathProcessor = new XPathProcessor();
        NodeList summaryReportContexNodeList;
        try
        {
            // The descendant axis picks up SR elements at any depth below this element, not only
            // direct children; any XPath failure is rethrown as TMCException.
            summaryReportContexNodeList = xPathProcessor.selectNodeList(ScheduleContextElement, ".//SR");
        } catch(Exception ex){
            throw new TMCException("XPath failed to find recipient tag in the XML. Exception"+ex.getMessage());
        }
        // Appends to the existing list, so calling this setter twice on one object keeps the
        // earlier recipients as well.
        for (int recpLoop = 0; recpLoop < summaryReportContexNodeList.getLength(); recpLoop++)
        {
            SummaryReportContext summaryRepCtx  = new SummaryReportContext((Element)summaryReportContexNodeList.item(recpLoop));
            _recipients.add(summaryRepCtx);
        }
    }

    public SelectedWeekDays getSelectedWeekDays(){
        return _selectedDays;
    }

    /**
     * Returns the live list, so changes a caller makes are seen by toXML and the store methods.
     */
    public ArrayList getRecipients(){
        return _recipients;
    }

    /**
     * Writes the fields as attributes of a new SC element, followed by one child per recipient.
     * index is written as given, and the schedule id is -1 when the context came from XML and has
     * not been stored.
     */
    public Element toXML(Document doc, int index)
    {
        Element schedule = XMLUtil.create_element(doc, XMLConstants.SCHEDULE_ROOT_ELEMENT_NAME);
        schedule.setAttribute(XMLConstants.INDEX, String.valueOf(index));
        schedule.setAttribute(XMLConstants.SCHEDULE_ID, String.valueOf(_scheduleId));
        schedule.setAttribute(XMLConstants.START_DATE, _startDate.getFormattedFullDate());
        schedule.setAttribute(XMLConstants.END_DATE, _stopDate.getFormattedFullDate());
        schedule.setAttribute(XMLConstants.INTERVAL, String.valueOf(_interval));
        schedule.setAttribute(XMLConstants.SUNDAY, _selectedDays.sunday());
        schedule.setAttribute(XMLConstants.MONDAY, _selectedDays.monday());
        schedule.setAttribute(XMLConstants.TUESDAY, _selectedDays.tuesday());
        schedule.setAttribute(XMLConstants.WEDNESDAY, _selectedDays.wednesday());
        schedule.setAttribute(XMLConstants.THURSDAY, _selectedDays.thursday());
        schedule.setAttribute(XMLConstants.FRIDAY, _selectedDays.friday());
        schedule.setAttribute(XMLConstants.SATURDAY, _selectedDays.saturday());
        schedule.setAttribute(XMLConstants.TIME_ZONE_ID, _timeZoneInfo.timeZone());
        schedule.setAttribute(XMLConstants.TIME_ZONE_DIFF,_timeZoneInfo.tzDiff());
        schedule.setAttribute(XMLConstants.DAY_LIGHT_SAVING,_timeZoneInfo.daylightSavingTime());
        schedule.setAttribute(XMLConstants.COMMENT, _comment);
        schedule.setAttribute(XMLConstants.STYLE, _style());
        //the summary reports SR
        Iterator iter = _recipients.iterator();
        int srIndex=0;
        while (iter.hasNext())
        {
            SummaryReportContext sumRepCtx = (SummaryReportContext)iter.next();
            schedule.appendChild(sumRepCtx.toXML(doc, srIndex++));
        }
        return schedule;
    }

    // load the task context from Profile DB
    // note that no. connections have to be generated prior to calling this function
    public void loadTaskContext(int taskId, DbContext dbCtx, Connection conn) throws SQLException
    {
        // The query filters on _scheduleId, so this must run after the id is known, for example on
        // a context built from a schedule row; with -1 it looks up rows for that value.
        SelectQuery select = SummaryReportContext.SummaryReportPropertiesQuery(taskId, _scheduleId);
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn, select);
        ResultSet rs = null;
        try
        {
            rs = exec.executeAndGetResultSet();
            while (rs.next())
            {
                SummaryReportContext summaryRep = new SummaryReportContext(rs);
                _recipients.add(summaryRep);
            }
        }
        catch (Exception ex)
        {
             // Query or row failures are logged and then passed to the caller as an SQLException.
             _category.error("Failed creating summary reports", ex);
             // SQL errors pass through unchanged; anything else, such as a failure while building
             // a row, is wrapped in an SQLException with the original as its cause.
             if (ex instanceof SQLException)
                 throw (SQLException)ex;
             SQLException sqlEx = new SQLException("Failed creating summary reports: " + ex.getMessage());
             sqlEx.initCause(ex);
             throw sqlEx;
        }
        finally
        {
            try
            {
                // rs is still null when execution itself threw; the resulting exception is
                // swallowed by the empty catch, so the recycle calls below still run.
                rs.close();
            }
            catch (Exception ex){}  // just attempt to close the Result Set and ignore exception
            exec.recycle();
            select.recycle();
        }
    }


    // accessor methods
    public Date getStartDate(){ return _startDate.getDate(); }
    public Date getStopDate(){ return _stopDate.getDate(); }
    public String getFormattedStopDateTime()
    {
        return _stopDate.getFormattedFullDate();
    }
    public Date getStartTime(){	return _startDate.getTime(); }
    public Date getStopTime(){	return _stopDate.getTime(); }
    public int getStartDay(){ return _startDay; }
    public int getStopDay(){ return _stopDay; }
    public int getInterval(){ return _interval; }
    public int getExclude(){ return _exclude;}
    public int getStyle(){ return _style; }
    public int getScheduleId() {return _scheduleId;}

    // mutator methods
    void setInterval(int interval){ _interval = interval; }
    void setExclude(int exclude){ _exclude = exclude; }
    void setStyle(int style){ _style = style; }

    /**
     * Accepts only 1 to 7; it does not touch _stopDay or _exclude.
     */
    void setStartDay(int day)
    {
        if ((day<1) || (day>7))
        {
            throw new IllegalArgumentException("day can be in the range 1 to 7");
        }
        else
            _startDay = day;
    }

    void setStopDay(int day)
    {
        // Compared against the current _startDay, so the start day must be set first; while
        // _startDay is -1, any value from 1 to 7 passes.
        if ((day<1) || (day>7) || (day<_startDay))
        {
            throw new IllegalArgumentException("day can be in the range 1 to 7 and cannot be less the startDay");
        }
        else
            _stopDay = day;
    }

    /**
     * Accepts 0 to 127, the seven day bits. _startDay, _stopDay and _exclude are not recomputed
     * here and keep the values from the last _evaluateStartStopDays.
     */
    void setSelectedDays(int selectedDays)
    {
        if ((selectedDays>127) || (selectedDays<0))
        {
            throw new IllegalArgumentException("selectedDays maximum 127 (all bits are set) or minimum 0 (all bits are not set)");
        }
        else
            _selectedDays.setDaysMask(selectedDays);
    }

    public void setStartDate(String startDate)throws TMCException
    {
        _startDate.setDates(startDate);
    }
    public void setStopDate(String stopDate)throws TMCException
    {
        _stopDate.setDates(stopDate);
    }

    /**
     * The match in _scheduleExists covers style, days, interval, time zone fields and dates but
     * not scope or comment, so a stored row that differs only in those is reused. On a match the
     * found id replaces _scheduleId; otherwise a new row is inserted.
     */
    public void storeToDb(DbContext profileDbCtx, Connection profileConn, int taskId) throws SQLException
    {
        //First check if schedule with the same properties already exists. If it does - just link the task with the existing one.
        //else - create a new schedule and link it.
        if (_scheduleExists(profileDbCtx, profileConn) == false)
        {
            //Save this schedule in DB and update the _scheduleId
            _createContext(profileDbCtx, profileConn);
            // _createContext sets _scheduleId from the generated key, so -1 here means no id came
            // back from the insert.
            if (_scheduleId == MEMBER_UNINITIALIZED)
                throw new SQLException("Although a new schedule was created, it couldn't found");

        }
        //link task and schedule
        _linkTaskSchedule(profileDbCtx, profileConn, taskId);

        // Runs after the link insert, so each recipient is saved under the final schedule id.
        Iterator iter = _recipients.iterator();
        while (iter.hasNext())
        {
            SummaryReportContext sumReportCtx = (SummaryReportContext)iter.next();
            sumReportCtx.storeToDb(profileDbCtx, profileConn, taskId, _scheduleId);
        }
    }

    /**
     * Always inserts a new SCHEDULE_DEF row, even when an identical one exists, then links it and
     * stores recipients in the same order as storeToDb.
     */
    public void storeToDbWithoutCheckExists(DbContext profileDbCtx, Connection profileConn, int taskId) throws SQLException
    {
        _createContext(profileDbCtx, profileConn);
            if (_scheduleId == MEMBER_UNINITIALIZED)
                throw new SQLException("Although a new schedule was created, it couldn't found");

        _linkTaskSchedule(profileDbCtx, profileConn, taskId);

        Iterator iter = _recipients.iterator();
        while (iter.hasNext())
        {
            SummaryReportContext sumReportCtx = (SummaryReportContext)iter.next();
            sumReportCtx.storeToDb(profileDbCtx, profileConn, taskId, _scheduleId);
        }
    }

    // select the properties of the schedules linked to the given task
    public static SelectQuery getSchedulePropertiesQuery(int taskId)
    {
        // Its column names are the ones the ResultSet constructor reads. A schedule is returned
        // only when every equality holds, so the type, scope and time zone lookup rows must exist
        // for it to appear.
        SelectQuery select = DatabaseQueryFactory.createSelect();

        select.addField(SCHEDULE_DEF_cols.SC_SCHED_ID);
        select.addField(SCHEDULE_DEF_cols.SC_SCHEDTYPEID);
        select.addField(SCHEDTYPES_cols.ST_NAME);
        select.addField(SCHEDULE_DEF_cols.SC_STARTDATE);
        select.addField(SCHEDULE_DEF_cols.SC_ENDDATE);
        select.addField(SCHEDULE_DEF_cols.SC_SUNDAY);
        select.addField(SCHEDULE_DEF_cols.SC_MONDAY);
        select.addField(SCHEDULE_DEF_cols.SC_TUESDAY);
        select.addField(SCHEDULE_DEF_cols.SC_WEDNESDAY);
        select.addField(SCHEDULE_DEF_cols.SC_THURSDAY);
        select.addField(SCHEDULE_DEF_cols.SC_FRIDAY);
        select.addField(SCHEDULE_DEF_cols.SC_SATURDAY);
        select.addField(SCHEDULE_DEF_cols.SC_INTERVAL);
        select.addField(SCHEDULE_DEF_cols.SC_TIMEZONETYPE_ID);
        select.addField(TIMEZONES_cols.TIMEZONE_NAME);
        select.addField(SCHED_SCOPE_DEF_cols.SCD_SCOPEID);
        select.addField(SCHED_SCOPE_DEF_cols.SCD_SCOPENAME);
        select.addField(SCHEDULE_DEF_cols.SC_TIMEDIFF);
        select.addField(SCHEDULE_DEF_cols.SC_DAYLIGHTSAVING);
        select.addField(SCHEDULE_DEF_cols.SC_COMMENT);
        // Condition.EQ is the comparison operator used for every join and filter
        // in this class.
        Condition cond1 = new ConditionImpl(SCHEDULE_DEF_cols.SC_SCHEDTYPEID, Condition.EQ, SCHEDTYPES_cols.ST_ID);
        Condition cond2 = new ConditionImpl(SCHEDULE_DEF_cols.SC_SCOPEID, Condition.EQ, SCHED_SCOPE_DEF_cols.SCD_SCOPEID);
        Condition cond3 = new ConditionImpl(SCHEDULE_DEF_cols.SC_TIMEZONETYPE_ID, Condition.EQ, TIMEZONES_cols.TIMEZONETYPE_ID);
        Condition cond4 = new ConditionImpl(SCHEDULE_DEF_cols.SC_SCHED_ID, Condition.EQ, TASK_SCHEDULES_cols.TS_SCHEDID);
        // Only this condition compares against a value; the four above it compare one column with
        // another.
        Condition cond5 = new ConditionImpl(TASK_SCHEDULES_cols.TS_TASKID, Condition.EQ, taskId);
        select.addCondition(cond1);
        select.addCondition(cond2);
        select.addCondition(cond3);
        select.addCondition(cond4);
        select.addCondition(cond5);
        return select;
    }
    
    private void _linkTaskSchedule(DbContext profileDbCtx, Connection profileConn, int taskId) throws SQLException
    {
        // Inserts one task/schedule pair using the current _scheduleId; executor and query are
        // recycled even when the insert throws.
        InsertQuery insert = DatabaseQueryFactory.createInsert("TASK_SCHEDULES");
        insert.addFieldValue(TASK_SCHEDULES_cols.TS_SCHEDID, _scheduleId);
        insert.addFieldValue(TASK_SCHEDULES_cols.TS_TASKID, taskId);
        QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, insert);
        try
        {
            exec.execute();
        }
        finally
        {
            exec.recycle();
            insert.recycle();
        }
    }

    /**
     * Looks up an SC_SCHED_ID whose stored values equal this context's, and on success keeps that
     * id in _scheduleId.
     */
    private boolean _scheduleExists(DbContext profileDbCtx, Connection profileConn)
    {
        WhereClause filter = new WhereClauseImpl();
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_SCHEDTYPEID, Condition.EQ, _style));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_SUNDAY, Condition.EQ, _selectedDays.sunday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_MONDAY, Condition.EQ, _selectedDays.monday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_TUESDAY, Condition.EQ, _selectedDays.tuesday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_WEDNESDAY, Condition.EQ, _selectedDays.wednesday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_THURSDAY, Condition.EQ, _selectedDays.thursday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_FRIDAY, Condition.EQ, _selectedDays.friday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_SATURDAY, Condition.EQ, _selectedDays.saturday()));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_INTERVAL, Condition.EQ, _interval));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_TIMEZONETYPE_ID, Condition.EQ, _timeZoneInfo.timeZone));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_TIMEDIFF, Condition.EQ, _timeZoneInfo.tzDiff));
        filter.add(new ConditionImpl(SCHEDULE_DEF_cols.SC_DAYLIGHTSAVING, Condition.EQ, _timeZoneInfo.daylightSavingTime()));

        Function toDateZeroDate = new ToDate(new Date(0));
        Function startDate = _startDate.getFullDate()==null ?  toDateZeroDate : new ToDate(_startDate.getFullDate());
        Function stopDate = _stopDate.getFullDate()==null ?  toDateZeroDate : new ToDate(_stopDate.getFullDate());
        Function stDateIsNull = new IsNull(SCHEDULE_DEF_cols.SC_STARTDATE, (SupportsDatabases)toDateZeroDate);
        Function stopDateIsNull = new IsNull(SCHEDULE_DEF_cols.SC_ENDDATE, (SupportsDatabases)toDateZeroDate);

        filter.add(new ConditionImpl(stDateIsNull, Condition.EQ, startDate));
        filter.add(new ConditionImpl(stopDateIsNull, Condition.EQ, stopDate));

        // A null result means no matching row was found.
        Integer schedId =  (Integer)DSUtil.dbLookup(profileDbCtx, profileConn, SCHEDULE_DEF_cols.SC_SCHED_ID, filter, Integer.class);
        if (schedId != null)
        {
            _scheduleId = schedId.intValue();
            // An id of 0 is treated as not found, though _scheduleId has already taken it;
            // _createContext overwrites it in that case.
            return schedId.intValue() != 0;
        }
        else //schedId == null
            return false;
    }

    /**
     * Inserts one SCHEDULE_DEF row from the current fields and stores the generated id in
     * _scheduleId.
     */
    private void _createContext(DbContext profileDbCtx, Connection profileConn) throws SQLException
    {
        InsertQuery insert = DatabaseQueryFactory.createInsert("SCHEDULE_DEF");
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_SCHEDTYPEID, _style);
        Date tempDate = _startDate.getFullDate();
        // A null date is left out of the insert rather than written, which is the NULL that the
        // IsNull comparison in _scheduleExists expects.
        if (tempDate != null)
            insert.addFieldValue(SCHEDULE_DEF_cols.SC_STARTDATE, tempDate);
        tempDate = _stopDate.getFullDate();
        if (tempDate != null)
            insert.addFieldValue(SCHEDULE_DEF_cols.SC_ENDDATE, tempDate);
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_SUNDAY, _selectedDays.sunday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_MONDAY, _selectedDays.monday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_TUESDAY, _selectedDays.tuesday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_WEDNESDAY, _selectedDays.wednesday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_THURSDAY, _selectedDays.thursday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_FRIDAY, _selectedDays.friday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_SATURDAY, _selectedDays.saturday());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_INTERVAL, _interval);
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_TIMEZONETYPE_ID, _timeZoneInfo.timeZone);
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_SCOPEID, _scopeId);
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_TIMEDIFF, _timeZoneInfo.tzDiff);
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_DAYLIGHTSAVING, _timeZoneInfo.daylightSavingTime());
        insert.addFieldValue(SCHEDULE_DEF_cols.SC_COMMENT, _comment);

        QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, insert);
        try
        {
            _scheduleId = exec.executeAndGetNewId();
        }
        finally
        {
            exec.recycle();
            insert.recycle();
        }
    }

    // read the selected weekdays from the XML attributes
    private void _evaluateDays(Element ScheduleContextElement)
    {
         // Only the exact value "1" selects a day; a missing attribute reads as "" and gives
         // false.
         _selectedDays.sunday = ScheduleContextElement.getAttribute(XMLConstants.SUNDAY).equals("1") ? true : false;
         _selectedDays.monday = ScheduleContextElement.getAttribute(XMLConstants.MONDAY).equals("1") ? true : false;
         _selectedDays.tuesday = ScheduleContextElement.getAttribute(XMLConstants.TUESDAY).equals("1") ? true : false;
         _selectedDays.wednesday = ScheduleContextElement.getAttribute(XMLConstants.WEDNESDAY).equals("1") ? true : false;
         _selectedDays.thursday = ScheduleContextElement.getAttribute(XMLConstants.THURSDAY).equals("1") ? true : false;
         _selectedDays.friday = ScheduleContextElement.getAttribute(XMLConstants.FRIDAY).equals("1") ? true : false;
         _selectedDays.saturday = ScheduleContextElement.getAttribute(XMLConstants.SATURDAY).equals("1") ? true : false;
         _evaluateStartStopDays();
    }

    // the unselected days between the start day and the stop day
    private void _evaluateExclude()
    {
            // Returns before touching _exclude when start and stop are equal, which also covers no
            // days selected (both -1); _exclude then keeps its previous value.
            int result=0;
            if (_startDay == _stopDay)
                return ;

          // Bits for days 1 through _stopDay. XOR with the selected mask leaves the unselected
          // days up to the stop day. Subtracting the bits below the start day removes the leading
          // days, which are all unselected. For Monday, Wednesday and Friday (42): 63 ^ 42 = 21,
          // minus 1 gives 20, which is Tuesday (4) plus Thursday (16).
          int mask = (_power(2,_stopDay)-1);
            result = mask ^ _selectedDays.getDaysBitMask();
            mask=_power(2,_startDay -1)-1;
           // A contiguous run such as Monday to Friday (62) gives 63 ^ 62 = 1, minus 1 = 0, which
           // is stored as -1.
           _exclude = result-mask==0 ? -1 : result-mask;
    }

    private void _evaluateStartStopDays()
    {
        // Must run whenever the day flags change, because _evaluateExclude reads both of these
        // results.
        _startDay = _selectedDays.getStartDay();
        _stopDay = _selectedDays.getStopDay();
        _evaluateExclude();
    }

    /**
     * Any failure, including null or empty input, returns def; for example "abc" or "" with def -1
     * gives -1.
     */
    private int _toInt(String integer, int def)
    {
        int transformedString = def;
        try
        {
            transformedString = Integer.parseInt(integer);
        }
        catch(Throwable ignore)
        {
        }
        return transformedString;
    }

    private String _style()
    {
        return String.valueOf(_style);
    }

    /**
     * Integer power by repeated multiplication; powerBy 0 returns 1. Here it is called with at
     * most 7, so the largest result is 128.
     */
    private int _power(int val, int powerBy)
    {
        int sum=1;
        for(int i=0;i<powerBy;i++)
        {
            sum*=val;
        }
        return sum;
    }

    /**
     * Restores the default fields, then recreates the transient logger, which would otherwise be
     * null after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        _category = Log4jCategoryFactory.getInstance(ScheduleContext.class);
    }

}
