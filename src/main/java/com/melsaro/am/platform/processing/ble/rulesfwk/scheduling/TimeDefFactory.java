/*
 * Builds TimeDef objects, which describe when a recurring or one-off time window occurs, from two
 * inputs: backend Schedule objects and XML period elements. create(Schedule, ...) switches on the
 * period type and hands a SimpleSchedule to a private builder. Each builder reads the start and
 * end timestamps, duration parts and recurrence count, moves the start date onto the first
 * matching day where needed, and returns a once, simple, weekly, last-day, complex or composite
 * definition. create(Element, ...) walks the time_unit children, turns second counts into hours
 * and minutes, and maps XML day codes to java.util.Calendar constants before building weekly,
 * monthly or once definitions. The single instance is made lazily by getInstance, whose
 * constructor also sets the shared static log.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.am.schedule.backend.schedules.CompoundSchedule;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates a TimeDef from a Schedule
 * 
 */
public class TimeDefFactory
{
	/**
	 * Created by the first getInstance call and then returned to every later caller.
	 */
	private static TimeDefFactory instance = null;
	
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance has built
     * the instance.
     */
    private static Log log;
	
    private static final String TAG_TIME_UNITS = "time_units";
    protected static final String TAG_PROPERTY = "property"; 
    /**
     * Tag of the period element's children that create(Element, ...) processes; the tag is
     * compared case-insensitively, and other child elements are skipped.
     */
    private static final String TAG_TIME_UNIT = "time_unit";
    
    // Time units attributes
    private static final String ATTR_KEY_ID = "id";
    private static final String ATTR_KEY_NAME = "name";
    /**
     * These limits are read from the period element itself, not from a time_unit, as epoch
     * milliseconds; an empty or non-positive value leaves that bound unset.
     */
    private static final String ATTR_KEY_LIMIT_START = "limit_start";
    private static final String ATTR_KEY_LIMIT_END = "limit_end";
    
    // time_unit keys
    private static final String KEY_ATTR_ID = "id";
    private static final String KEY_ATTR_TYPE = "type";
    private static final String KEY_ATTR_DAY = "day";
    /**
     * Start time of day in seconds since midnight; for example, 30600 becomes 8 hours 30 minutes.
     */
    private static final String KEY_ATTR_OFFSET = "offset_sec";
    /**
     * Length of each occurrence in seconds; it is split into whole hours and minutes, and leftover
     * seconds are dropped.
     */
    private static final String KEY_ATTR_DURATION = "duration_sec";
    
    // "once" downtime keys
    private static final String KEY_ATTR_START = "start";
    
    // property attributes
    private static final String KEY_ATTR_FREQUENCY = "frequency";
    private static final String KEY_ATTR_FREQUENCY_START_DATE = "frequency_start_date";
    
    /**
     * Values of a time_unit's type attribute; they are compared case-insensitively.
     */
    static final String UNIT_TYPE_ONCE = "once";
    static final String UNIT_TYPE_WEEK_DAY = "day_of_week";
    static final String UNIT_TYPE_MONTH_DAY = "day_of_month";
    
    /**
     * 86,400,000 ms; createYearlyTimeInterval divides timestamps by it to get day numbers.
     */
    private static final long DAY_IN_MILLIS = 24*60*60*1000L;
    private static final long WEEK_IN_MILLIS = 7*DAY_IN_MILLIS;

    /**
     * Private, so getInstance is the only way to obtain a factory.
     */
    private TimeDefFactory()
    {
    	log = RuleLogFactory.getLog(TimeDefFactory.class);
    }
    
    /**
     * Lazy singleton: the first call constructs the factory, which also sets the static log.
     */
    public static TimeDefFactory getInstance()
    {
    	if (instance == null)
    	{
    		instance = new TimeDefFactory();
    	}
    	return instance;
    }
    
    /**
     * create uses Schedule objects
     * @param schedule The Schedule object which comes from the 6.0 backend.
     * @param javaFirstDayOfWeek (use Calendar.SUNDAY or Calendar.MONDAY for example, do NOT use 0,1)
     * @return
     */
    public TimeDef create(Schedule schedule, int javaFirstDayOfWeek)
    {
    	// A SimpleSchedule supplies its own zone id from its parameters; any other schedule gets a
    	// null zone, which the composite branches never read.
    	if (schedule instanceof SimpleSchedule)
    	{
    		return create(schedule, javaFirstDayOfWeek, ((SimpleSchedule)schedule).getParameters().getTimeZoneId());
    	}
    	else
    	{
    		return create(schedule, javaFirstDayOfWeek ,null); 
    	}
    }
    
    public TimeDef create24x7(Date startTime, Date endTime)
    {
    	// Fixed window between the two instants, in UTC.
    	return new OnceTimeDef(startTime,endTime,DateTimeZone.UTC.getID());
    }
    
    public TimeDef create24x7(Date startTime)
    {
        // Daily recurrence every 1 day with a duration of 1 day and no end date, so each
        // occurrence ends where the next begins, covering all time from startTime on.
        return new SimpleTimeDef(startTime, null, DateTimeZone.UTC.getID(), 1, 0, 0, 1, ReoccurrenceType.DAILY);
    }
    
    public TimeDef create24x7()
    {
        String timeZoneID = DateTimeZone.UTC.getID();
        // Starts at hour 0, minute 0 of the date LeafTimeDef.getFirstDate picks in UTC.
        return create24x7(LeafTimeDef.getFirstDate(timeZoneID, 0, 0));
    }
    
    /**
     * timeZoneID is passed unchanged to every builder, which resolves it with DateTimeZone.forID
     * when aligning start dates.
     */
    public TimeDef create(Schedule schedule, int javaFirstDayOfWeek, String timeZoneID)
    {
    	TimeDef ret = null;
    	
    	SimpleSchedule simple = null;
    	if (schedule instanceof SimpleSchedule)
    	{
    		simple = (SimpleSchedule)schedule; 
    	}
    	
    	// Period types ONCE to YEARLY are read through SimpleSchedule parameters, so those cases assume a
    	// SimpleSchedule. Type COMPOUND always yields an empty composite. Any other type yields a
    	// composite only for a CompoundSchedule and null otherwise.
    	switch (schedule.getPeriodType())
    	{
    		case Schedule.PERIOD_TYPES.ONCE : // once, same for downtime and TimeInterval
    		{
    			ret = createOnce((SimpleSchedule)schedule,timeZoneID);
    			break;
    		}
    		case Schedule.PERIOD_TYPES.DAILY :
    		{
    			// The "every" value doubles as a day code here: a daily schedule whose every
    			// equals the WEEK_DAY code is rejected rather than built.
    			if (simple.getParameters().getEvery() ==  Schedule.DAYS.WEEK_DAY.intValue())
    			{
    				throw new IllegalArgumentException("Weekdays are not supported in 6.0 daily schedules");
    			}
    			ret = createSimple(simple, timeZoneID);
    			break;
    		}
    		case Schedule.PERIOD_TYPES.WEEKLY :
    		{
    			// A weekly downtime uses real start and end timestamps. A weekly time interval
    			// reads its start and end as offsets within a day and has no end date.
    			if (schedule.isDowntime())
    			{
    				ret = createWeeklyDowntime(simple, javaFirstDayOfWeek, timeZoneID);
    			}
    			else
    			{
    				ret = createWeeklyTimeInterval(simple, timeZoneID);
    			}
    			break;
    		}
    		case Schedule.PERIOD_TYPES.MONTHLY :
    		{
    			// A monthly schedule with day occurrences, or with a chronology other than LAST, is
    			// either an nth-weekday rule or a fixed day of the month. Otherwise it is treated
    			// as the last day of the month. Chronology LAST with occurrences counts as a
    			// chronology and means the last week.
    			if (simple.getParameters().getOccurrences() != null && simple.getParameters().getOccurrences().size() != 0 ||
    				simple.getParameters().getChronology() != Schedule.CRONOLOGY.LAST)
    			{
    				// Chronology FIRST to FIFTH or LAST gives an nth-weekday ComplexTimeDef; any
    				// other chronology with occurrences gives a fixed day of the month.
    				if (hasChronology(simple))
    				{
    					ret = createComplex(simple, timeZoneID);
    				}
    				else
    				{
    					ret = createSimple(simple, timeZoneID);    					
    				}
    			}
    			else // might be "Last day of month"
    			{
    				ret = createLast(simple, timeZoneID);
    			}
    			break;
    		}
    		case Schedule.PERIOD_TYPES.YEARLY :
    		{
    			// Yearly downtimes use the same split as monthly ones; yearly time intervals read
    			// their times as day counts instead.
    			if (schedule.isDowntime())
    			{
    				if (hasChronology(simple))
    				{
    					ret = createComplex(simple, timeZoneID);
    				}
    				else
    				{
    					ret = createSimple(simple, timeZoneID);
    				}
    			}
    			else
    			{
    				ret = createYearlyTimeInterval(simple, timeZoneID);
    			}
    			break;
    		}
            // The result is a new, empty CompositeTimeDef; nothing from the schedule is copied
            // into it here.
            case Schedule.PERIOD_TYPES.COMPOUND : // composite
            {
                ret = createComposite();
                break;
            }
            default:
            {
            	// A compound schedule with an unlisted period type still yields an empty
            	// composite; any other schedule leaves ret null.
            	if (schedule instanceof CompoundSchedule)
            	{
            		ret = createComposite();
            	}
            	break;
            }
    	}
    	
	// null only from the default branch when the schedule is not a CompoundSchedule.
	return ret;
    }

    /**
     * Chronology FIRST to FIFTH selects the nth week of the month and LAST selects the last week. Any other
     * value means a fixed day of the month.
     */
    private boolean hasChronology(SimpleSchedule simple)
	{
    	return (simple.getParameters().getChronology() == Schedule.CRONOLOGY.FIRST ||
				simple.getParameters().getChronology() == Schedule.CRONOLOGY.SECOND ||
				simple.getParameters().getChronology() == Schedule.CRONOLOGY.THIRD ||
				simple.getParameters().getChronology() == Schedule.CRONOLOGY.FORTH ||
				simple.getParameters().getChronology() == Schedule.CRONOLOGY.FIFTH ||
				simple.getParameters().getChronology() == Schedule.CRONOLOGY.LAST);
	}

	/**
     * Creates a once TimeDef
     * @param schedule
     * @param timeZoneID
     * @return
     */
    private OnceTimeDef createOnce(SimpleSchedule schedule,String timeZoneID)
    {
    	// The schedule's start and end are epoch milliseconds.
    	Date startTime = new Date(schedule.getStartTime());
        Date endTime = null;
        OnceTimeDef once = null;

        // A positive end time gives a fixed window in the given zone. Otherwise the window runs
        // from the start for durDays, durHours and durMinutes, using the schedule's own zone id
        // rather than the timeZoneID argument.
        if (schedule.getEndTime() > 0)
        {
        	endTime = new Date(schedule.getEndTime());
        	once =  new OnceTimeDef(startTime,endTime,timeZoneID);
        }
        else // duration specification 
        {
        	once =  new OnceTimeDef(startTime,
        							schedule.getParameters().getTimeZoneId(),
        							schedule.getParameters().getDurDays(),
        							schedule.getParameters().getDurHours(),
        							schedule.getParameters().getDurMinutes());
        }
        
        return once;
    }
    
    /**
     * handles daily, monthly and yearly schedules
     * @param schedule
     * @param timeZoneID
     * @return
     */
    private SimpleTimeDef createSimple(SimpleSchedule schedule,String timeZoneID)
    {
    	// Used for daily schedules, for monthly and yearly fixed-day schedules, and for yearly
    	// downtimes without chronology; only the monthly and yearly branches move the start date.
    	Date startTime = new Date(schedule.getStartTime());
    	Date endTime = null;
    	if (schedule.getEndTime() > 0)
    	{
    		endTime = new Date(schedule.getEndTime());
    	}
    	
		int durationDays = schedule.getParameters().getDurDays();
		int durationHours = schedule.getParameters().getDurHours();
		int durationMinutes = schedule.getParameters().getDurMinutes();
		
		int reoccurrenceTime = schedule.getParameters().getEvery();
		if (reoccurrenceTime == 0) // happens for instance when there is no "every", as in "last day" 
		{
			reoccurrenceTime = 1;
		}

		ReoccurrenceType reoccurrenceType = null;
		if (schedule.getPeriodType() == Schedule.PERIOD_TYPES.DAILY)
		{
			reoccurrenceType = ReoccurrenceType.DAILY;
		}
		else if (schedule.getPeriodType() == Schedule.PERIOD_TYPES.MONTHLY)
		{
			reoccurrenceType = ReoccurrenceType.MONTHLY;
			// For monthly schedules the single occurrence is the day of the month; an empty,
			// multi-valued, null or non-Integer collection is rejected.
			if (schedule.getParameters().getOccurrences().size() != 1)
			{
				throw new IllegalArgumentException("In monthly downtimes, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
			}
			Object objVal = schedule.getParameters().getOccurrences().iterator().next();
			if (objVal == null || !(objVal instanceof Integer))
			{
				throw new IllegalArgumentException("In monthly downtimes, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
			}
			int dayOfMonth = ((Integer)objVal).intValue();
			
			// adjust StartDate if necessary
			
			DateTime start = new DateTime (startTime, DateTimeZone.forID(timeZoneID));
			// Moves the start onto the target day, keeping the time of day. Example: start 10
			// March, day 25, every 2 gives 25 March. Start 28 March, day 15 gives 15 March plus 2
			// months, which is 15 May. A day past the month's length makes Joda's withField throw.
			if (start.getDayOfMonth() != dayOfMonth) // need to adjust time
			{
				if (start.getDayOfMonth() < dayOfMonth)
				{
					start = start.withField(DateTimeFieldType.dayOfMonth(), dayOfMonth);
				}
				else
				{
					start = start.withField(DateTimeFieldType.dayOfMonth(), dayOfMonth).plus(Period.months(reoccurrenceTime));
				}
				startTime = start.toDate();
			}
		}
		else if (schedule.getPeriodType() == Schedule.PERIOD_TYPES.YEARLY)
		{
			reoccurrenceType = ReoccurrenceType.YEARLY;
			// The schedule month goes to a Calendar month, then through TimeDefUtils; the result
			// is compared with Joda's getMonthOfYear, so it must be in Joda's 1 to 12 numbering.
			int jodaMonth = TimeDefUtils.javaToJodaMonth(scheduleToJavaMonth(schedule.getParameters().getOccurMonth()));
			if (schedule.getParameters().getOccurrences().size() != 1)
			{
				throw new IllegalArgumentException("In yearly downtimes, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
			}
			Object objVal = schedule.getParameters().getOccurrences().iterator().next();
			if (objVal == null || !(objVal instanceof Integer))
			{
				throw new IllegalArgumentException("In yearly downtimes, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
			}
			int dayOfMonth = ((Integer)objVal).intValue();
			
			// adjust StartDate if necessary
			
			DateTime start = new DateTime (startTime, DateTimeZone.forID(timeZoneID));
			// Example: month July, day 4, every 1. A start of 1 March becomes 4 July of the same
			// year. A start of 10 August becomes 4 July of the same year plus one year. A start
			// already on 4 July is kept.
			if (start.getMonthOfYear() != jodaMonth ||
				start.getDayOfMonth() != dayOfMonth) // need to adjust time
			{
				if (start.getMonthOfYear() < jodaMonth ||
					(start.getMonthOfYear() == jodaMonth && 
					 start.getDayOfMonth() < dayOfMonth))
				{
					start = start.withField(DateTimeFieldType.monthOfYear(), jodaMonth).withField(DateTimeFieldType.dayOfMonth(), dayOfMonth);
				}
				else
				{
					start = start.withField(DateTimeFieldType.monthOfYear(), jodaMonth).withField(DateTimeFieldType.dayOfMonth(), dayOfMonth).
							plus(Period.years(reoccurrenceTime));
				}
				startTime = start.toDate();
			}
		}
		
		// Argument order is start, end, zone, days, hours, minutes, every, type, matching the call
		// in create24x7(Date).
		return new SimpleTimeDef(startTime, endTime, timeZoneID, durationDays, durationHours, durationMinutes, reoccurrenceTime, reoccurrenceType);
    }

    /**
     * A duration in days is rejected, so each weekly occurrence is given only in hours and
     * minutes.
     */
    private WeeklyTimeDef createWeeklyDowntime(SimpleSchedule schedule, int javaFirstDayOfWeek, String timeZoneID)
    {
    	Date startTime = new Date(schedule.getStartTime());
    	Date endTime = null;
    	if (schedule.getEndTime() > 0)
    	{
    		endTime = new Date(schedule.getEndTime());
    	}
    	if (schedule.getParameters().getDurDays() != 0)
    	{
    		throw new IllegalArgumentException("Weekly schedules cannot receive duration in days.");
    	}
		int durationHours   = schedule.getParameters().getDurHours();
		int durationMinutes = schedule.getParameters().getDurMinutes();
		
		int reoccurrenceTime = schedule.getParameters().getEvery();
		if (reoccurrenceTime == 0) // happens for instance when there is no "every", as in "last day" 
		{
			reoccurrenceTime = 1;
		}
		
		// Each occurrence is a schedule day code, mapped to a Calendar day; the WEEK_DAY code
		// becomes -1.
		int[] days = getDays(schedule.getParameters().getOccurrences());
		
		// Unlike the weekly time interval, this passes the caller's first day of week and the
		// recurrence count.
		return new WeeklyTimeDef(startTime, endTime, timeZoneID, durationHours, durationMinutes, days, javaFirstDayOfWeek, reoccurrenceTime);
    	
    }
    
    /**
     * Last day of the month; durDays is not read here, only hours and minutes.
     */
    private LastDayTimeDef createLast(SimpleSchedule schedule, String timeZoneID)
    {
    	Date startTime = new Date(schedule.getStartTime());
    	Date endTime = null;
    	if (schedule.getEndTime() > 0)
    	{
    		endTime = new Date(schedule.getEndTime());
    	}
		int durationHours = schedule.getParameters().getDurHours();
		int durationMinutes = schedule.getParameters().getDurMinutes();
		
		int reoccurrenceTime = schedule.getParameters().getEvery();
		if (reoccurrenceTime == 0) // happens for instance when there is no "every", as in "last day" 
		{
			reoccurrenceTime = 1;
		}
		
		return new LastDayTimeDef(startTime, endTime, timeZoneID, durationHours, durationMinutes, reoccurrenceTime); 
    }
    
    private ComplexTimeDef createComplex(SimpleSchedule schedule, String timeZoneID)
    {
    	Date startTime = new Date(schedule.getStartTime());
    	Date endTime = null;
    	if (schedule.getEndTime() > 0)
    	{
    		endTime = new Date(schedule.getEndTime());
    	}
    	// Complex rules, monthly or yearly nth-weekday, accept only hour and minute durations.
    	if (schedule.getParameters().getDurDays() != 0)
    	{
    		throw new IllegalArgumentException("Weekly schedules cannot receive duration in days.");
    	}
		int durationHours = schedule.getParameters().getDurHours();
		int durationMinutes = schedule.getParameters().getDurMinutes();
		
		int reoccurrenceTime = schedule.getParameters().getEvery();
		if (reoccurrenceTime == 0) // happens for instance when there is no "every", as in "last day" 
		{
			reoccurrenceTime = 1;
		}
		
		if (schedule.getParameters().getOccurrences().size() != 1)
		{
			throw new IllegalArgumentException("In complex schedules, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
		}
		Object objVal = schedule.getParameters().getOccurrences().iterator().next();
		if (objVal == null || !(objVal instanceof Integer))
		{
			throw new IllegalArgumentException("In complex schedules, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
		}
		// The single occurrence is a schedule day-of-week code; WEEK_DAY maps to -1, and an
		// unknown code throws.
		int dayOfWeek = scheduleToJavaDayOfWeek(((Integer)objVal).intValue());
		
		int weekOfMonth = 0; 
		// Maps FIRST to FIFTH onto weeks 1 to 5 and LAST onto ComplexTimeDef's last-occurrence
		// marker; hasChronology guarantees one of these on the create path.
		switch (schedule.getParameters().getChronology())
		{
			case Schedule.CRONOLOGY.LAST:
			{
				weekOfMonth = ComplexTimeDef.LAST_DAY_OCCURRENCE_IN_MONTH;
				break;
			}
			case Schedule.CRONOLOGY.FIRST:
			{
				weekOfMonth = 1;
				break;
			}
			case Schedule.CRONOLOGY.SECOND:
			{
				weekOfMonth = 2;
				break;
			}
			case Schedule.CRONOLOGY.THIRD:
			{
				weekOfMonth = 3;
				break;
			}
			case Schedule.CRONOLOGY.FORTH:
			{
				weekOfMonth = 4;
				break;
			}
			case Schedule.CRONOLOGY.FIFTH:
			{
				weekOfMonth = 5;
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Invalid chronology: [" + schedule.getParameters().getChronology() + "]");
			}

		}
    	
		int month = 0;
		// Only yearly rules carry a month. Monthly rules pass EVERY_MONTH for it, and the month is passed
		// in the schedule's own numbering.
		if (schedule.getPeriodType() == Schedule.PERIOD_TYPES.YEARLY)
		{
			month = schedule.getParameters().getOccurMonth();
			return new ComplexTimeDef(startTime, endTime, timeZoneID, durationHours, durationMinutes, dayOfWeek, weekOfMonth, month, reoccurrenceTime);
		}
		else
		{
			return new ComplexTimeDef(startTime, endTime, timeZoneID, durationHours, durationMinutes, dayOfWeek, weekOfMonth, ComplexTimeDef.EVERY_MONTH, reoccurrenceTime);
		}
    }
    
    public CompositeTimeDef createComposite()
    {
    	return new CompositeTimeDef();
    }
    
    /**
     * Reads start and end as millisecond counts of days. Example: start 0 gives first day 1, and
     * end 432,000,000 (5 days) gives last day 5, so the duration is 5 days.
     */
    private TimeDef createYearlyTimeInterval(SimpleSchedule schedule, String timeZoneID)
	{
		// yearly TimeInterval
		int firstDayOfMonth = (int)(schedule.getStartTime()/DAY_IN_MILLIS + 1);
		int lastDayOfMonth = (int)(schedule.getEndTime()/DAY_IN_MILLIS);
		int durationDays = lastDayOfMonth - firstDayOfMonth + 1; 
		if (schedule.getParameters().getOccurrences().size() != 1)
		{
			throw new IllegalArgumentException("In yearly TimeInterval schedules, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
		}
		Object objVal = schedule.getParameters().getOccurrences().iterator().next();
		if (objVal == null || !(objVal instanceof Integer))
		{
			throw new IllegalArgumentException("In yearly TimeInterval schedules, Schedule.getParameters().getOccurrences() is expected to contain one Integer.");
		}
		// Here the single occurrence holds the month, not a day.
		int monthOfYear = TimeDefUtils.javaToJodaMonth(scheduleToJavaMonth(((Integer)objVal).intValue()));
		// Takes the date from LeafTimeDef.getFirstDate at 00:00 in the zone, then replaces the
		// month and the day of the month; the result recurs yearly every 1 year with no end date.
		DateTime startDateTime = 
			new DateTime(LeafTimeDef.getFirstDate(timeZoneID, 0, 0).getTime(), DateTimeZone.forID(timeZoneID));
		Date startTime = 
			startDateTime.withField(DateTimeFieldType.monthOfYear(), monthOfYear).
						  withField(DateTimeFieldType.dayOfMonth(), firstDayOfMonth).toDate();

		return new SimpleTimeDef(startTime, null, timeZoneID, durationDays, 0, 0, 1, ReoccurrenceType.YEARLY);
	}
    
    private TimeDef createWeeklyTimeInterval(SimpleSchedule schedule, String timeZoneID)
	{
		// Start and end are offsets from midnight in milliseconds. Example: 34,200,000 and
		// 63,000,000 give a 09:30 start and a duration of 28,800,000 ms, which is 8 hours 0
		// minutes.
		long startTimeInMillis = schedule.getStartTime();
		long endTimeInMillis = schedule.getEndTime();
		Date startTime = 
			LeafTimeDef.getFirstDate(timeZoneID, (int)(startTimeInMillis/(60*60*1000)), 
					(int)((startTimeInMillis % (60*60*1000))/(60*1000)));
		int durationHours = (int)((endTimeInMillis - startTimeInMillis)/(60*60*1000));
		int durationMinutes = (int)((endTimeInMillis - startTimeInMillis) % (60*60*1000)/(60*1000));
		int[] days = getDays(schedule.getParameters().getOccurrences());
		
		// This uses the shorter constructor, so neither a first day of week nor a recurrence count
		// is passed.
		return new WeeklyTimeDef(startTime, null, timeZoneID, durationHours, durationMinutes, days);
	}
    
    /**
     * Maps the schedule's day codes to Calendar.SUNDAY through Calendar.SATURDAY; WEEK_DAY becomes
     * -1, and any other code throws.
     */
    private int scheduleToJavaDayOfWeek(int scheduleDayOfWeek)
    {
    	if (scheduleDayOfWeek == Schedule.DAYS.SUNDAY.intValue())
    	{
    		return Calendar.SUNDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.MONDAY.intValue())
    	{
    		return Calendar.MONDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.TUESDAY.intValue())
    	{
    		return Calendar.TUESDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.WEDNESDAY.intValue())
    	{
    		return Calendar.WEDNESDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.THURSDAY.intValue())
    	{
    		return Calendar.THURSDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.FRIDAY.intValue())
    	{
    		return Calendar.FRIDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.SATURDAY.intValue())
    	{
    		return Calendar.SATURDAY;
    	}
    	if (scheduleDayOfWeek == Schedule.DAYS.WEEK_DAY.intValue())
    	{
    		return -1; // represents week-day
    	}
    	throw new IllegalArgumentException("unexpected schedule day of week [" + scheduleDayOfWeek + "]");
    }
    
    /**
     * Returns Calendar's 0-based month constants, so JANUARY is 0 and DECEMBER is 11; an unknown
     * code throws.
     */
    private int scheduleToJavaMonth(int scheduleMonth)
    {
    	if (scheduleMonth == Schedule.MONTHS.JANUARY.intValue())
    	{
    		return Calendar.JANUARY;
    	}
    	if (scheduleMonth == Schedule.MONTHS.FEBRUARY.intValue())
    	{
    		return Calendar.FEBRUARY;
    	}
    	if (scheduleMonth == Schedule.MONTHS.MARCH.intValue())
    	{
    		return Calendar.MARCH;
    	}
    	if (scheduleMonth == Schedule.MONTHS.APRIL.intValue())
    	{
    		return Calendar.APRIL;
    	}
    	if (scheduleMonth == Schedule.MONTHS.MAY.intValue())
    	{
    		return Calendar.MAY;
    	}
    	if (scheduleMonth == Schedule.MONTHS.JUNE.intValue())
    	{
    		return Calendar.JUNE;
    	}
    	if (scheduleMonth == Schedule.MONTHS.JULY.intValue())
    	{
    		return Calendar.JULY;
    	}
    	if (scheduleMonth == Schedule.MONTHS.AUGUST.intValue())
    	{
    		return Calendar.AUGUST;
    	}
    	if (scheduleMonth == Schedule.MONTHS.SEPTEMBER.intValue())
    	{
    		return Calendar.SEPTEMBER;
    	}
    	if (scheduleMonth == Schedule.MONTHS.OCTOBER.intValue())
    	{
    		return Calendar.OCTOBER;
    	}
    	if (scheduleMonth == Schedule.MONTHS.NOVEMBER.intValue())
    	{
    		return Calendar.NOVEMBER;
    	}
    	if (scheduleMonth == Schedule.MONTHS.DECEMBER.intValue())
    	{
    		return Calendar.DECEMBER;
    	}
    	throw new IllegalArgumentException("unexpected month [" + scheduleMonth + "]");
    }
    
    /**
     * Keeps the collection's iteration order; each element must be an Integer, so a null throws
     * IllegalArgumentException and any other type fails the cast.
     */
    private int[] getDays(Collection dayCollection)
    {
    	int[] days = new int[dayCollection.size()];
		Iterator iterator = dayCollection.iterator();
		int i = 0;
		while (iterator.hasNext())
		{
			Integer day = (Integer)iterator.next();
			if (day == null)
			{
				throw new IllegalArgumentException("Cannot accept null day occurrences");
			}
			days[i] = scheduleToJavaDayOfWeek(day);
			i++;
		}
		
		return days;
    }
    
    
    /**
     * create uses an xml period Element
     * @param xmlPeriod
     * @param timeZoneId
     * @return
     */
    public TimeDef create(Element xmlPeriod, String timeZoneId)
    {
        TimeDef ret = null;
        // Only element children are read; text and whitespace nodes between them are skipped by
        // the instanceof check.
        NodeList listNodes = xmlPeriod.getChildNodes();
        if (listNodes == null)
        {
        	throw new IllegalArgumentException("Empty children list in downtime definition (expected TimeUnits)");
        }
        // Every time_unit is built, but each one overwrites ret, so the last time_unit decides the
        // result; a period with none returns null.
        for (int i = 0; i < listNodes.getLength(); ++i)
        {
            Node child = listNodes.item(i);
            if (child instanceof Element)
            {
                Element xmlTimeUnit = (Element)child;
                String sTagName = xmlTimeUnit.getTagName();
                if (sTagName.equalsIgnoreCase(TAG_TIME_UNIT))
                {
                    // DOM getAttribute returns an empty string for a missing attribute, so a unit
                    // without a type ends in the unknown-type exception.
                    String type = xmlTimeUnit.getAttribute(KEY_ATTR_TYPE);
                    
                    long durationSecs = 0;
                    String durationStr = xmlTimeUnit.getAttribute(KEY_ATTR_DURATION);
                    if (durationStr != null && durationStr.length() > 0)
                    {
                        // A non-numeric duration_sec throws NumberFormatException; a missing one
                        // leaves the duration at 0.
                        durationSecs = Long.parseLong(durationStr);
                    }
                    if (type.equalsIgnoreCase(UNIT_TYPE_WEEK_DAY) ||  
                		type.equalsIgnoreCase(UNIT_TYPE_MONTH_DAY))
                    {
                    	Date startTime = null;
                    	Date endTime = null;
                    	// Example: 5400 seconds gives 1 hour 30 minutes.
                    	int durationHours = (int)(durationSecs/3600);
                    	int durationMinutes = (int)((durationSecs % 3600)/60);
                        int startHour = -1;
                        int startMinutes = -1;
                        
                    	// The limits come from the enclosing period element, so every time_unit in
                    	// it shares the same bounds.
                    	String sAttrValue = xmlPeriod.getAttribute(ATTR_KEY_LIMIT_START);
                    	if (sAttrValue != null && sAttrValue.length() > 0)
                    	{
                    		long startTimeLong = Long.parseLong(sAttrValue);
                    		if (startTimeLong > 0)
                    		{
                    			startTime = new Date(startTimeLong);
                    		}
                    	}
                    	sAttrValue = xmlPeriod.getAttribute(ATTR_KEY_LIMIT_END); 
                    	if (sAttrValue != null && sAttrValue.length() > 0)
                    	{
                    		long endTimeLong = Long.parseLong(sAttrValue);
                    		if (endTimeLong > 0)
                    		{
                    			endTime = new Date(endTimeLong);
                    		}
                    	}
                    	
                		sAttrValue = xmlTimeUnit.getAttribute(KEY_ATTR_OFFSET);
	                    if (sAttrValue != null && sAttrValue.length() > 0)
	                    {
	                    	long offsetSecs = Long.parseLong(sAttrValue);
	                    	if (offsetSecs >= 0)
	                    	{
	                    		startHour = (int)(offsetSecs/3600);	// offset is a time of day
	                    		startMinutes = (int)((offsetSecs % 3600)/60);
	                    	}
	                    }
	                    // Both parts stay -1 unless a non-negative offset was parsed, so a missing or
	                    // negative offset_sec rejects the unit.
	                    if (startMinutes < 0 || startHour < 0)
	                    {
	                    	throw new IllegalArgumentException("Invalid offset in downtime definition: [" + sAttrValue + "]");
	                    }
	                    // Must come after the offset check, since adjustStartTime needs a valid
	                    // hour and minute to place the first occurrence.
	                    startTime = adjustStartTime(startTime, timeZoneId, startHour, startMinutes);
	                    
	                    // These are still raw XML codes, converted below according to the unit
	                    // type.
	                    int[] days = getXmlDays(xmlTimeUnit);
	                    
                        if (type.equalsIgnoreCase(UNIT_TYPE_WEEK_DAY))
                        {
                        	for (int j = 0; j < days.length; j++)
                        	{
                        		// XML day-of-week codes 0 to 6 become Calendar constants; 0 is
                        		// Saturday and 1 is Sunday.
                        		days[j] = xmlToJavaDayOfWeek(days[j]);
                        	}
	                        ret = createWeeklyDowntime(timeZoneId, startTime, endTime, durationHours, durationMinutes, days);
                        }
                        else // month day
                        {
                        	// A month-day unit carries exactly one day element.
                        	if (days.length != 1)
                        	{
                        		throw new IllegalArgumentException("Expected only one day of month in monthly downtime def");
                        	}
	                        // XML days of the month are 0-based; the +1 shift makes 30 become 31,
	                        // which selects the last-day rule.
	                        ret = createMonthlyDowntime(timeZoneId, startTime, endTime, durationHours, durationMinutes, xmlToJavaDayOfMonth(days[0]));
                        }
                    }
                    else if (type.equalsIgnoreCase(UNIT_TYPE_ONCE))
                    {
                        // A once unit takes its start from its own start attribute; the period
                        // limits and the offset are not used.
                        ret = createOnceDowntime(xmlTimeUnit,durationSecs,timeZoneId);
                    }
                    else
                    {
                    	throw new IllegalArgumentException("unknown downtime type: [" + type +"]");
                    }
                    
                }
            }
        }

        return ret;
    }
    
    /**
     * With no start, the date comes from LeafTimeDef.getFirstDate at the given time of day.
     * Otherwise the start keeps its date in the zone but takes that time of day, moved one day
     * later if the time has already passed. Example: a 14:00 start with an 08:30 offset gives
     * 08:30 the next day, and a 07:00 start gives 08:30 the same day.
     */
    private Date adjustStartTime(Date startTime, String timeZoneId, int startHour, int startMinutes)
    {
    	if (startTime == null)
        {
            startTime = LeafTimeDef.getFirstDate(timeZoneId, startHour, startMinutes); 
        }
        else // adjust start time according to time inside the day
        {
        	DateTime start = new DateTime(startTime, DateTimeZone.forID(timeZoneId));
        	DateTime adjustedStart = start.withTime(startHour, startMinutes, 0, 0);
        	if (start.isAfter(adjustedStart))
        	{
        		startTime = adjustedStart.plus(Period.days(1)).toDate();
        	}
        	else
        	{
        		startTime = adjustedStart.toDate();
        	}
        	
        }
    	return startTime;
    }
    
    private int[] getXmlDays(Element xmlTimeUnit)
    {
    	// Collects the day attribute of each child element named day; a missing or empty attribute
    	// is skipped, and non-numeric text throws NumberFormatException.
    	NodeList listNodes = xmlTimeUnit.getChildNodes();
        if (listNodes == null)
        {
        	throw new IllegalArgumentException("Empty children list in a day_of_week downtime definition (expected day of week list)");
        }
        
        ArrayList dayList = new ArrayList();
        for (int i = 0; i < listNodes.getLength(); ++i)
        {
            Node child = listNodes.item(i);
            if (child instanceof Element)
            {
               Element xmlDay = (Element)child;
   	           if (xmlDay.getTagName() != null && xmlDay.getTagName().equalsIgnoreCase(KEY_ATTR_DAY))
   	           {
   	           	   String sDay = xmlDay.getAttribute(KEY_ATTR_DAY);
	                   if (sDay != null && sDay.length() > 0)
	                   {
	                   	int day = Integer.parseInt(sDay);
	                   	dayList.add(new Integer(day));
	                   }
   	           }
            }
        }
        // At least one parsed day is required, whatever the unit type.
        if (dayList.size() == 0)
        {
        	throw new IllegalArgumentException("Invalid children list in a " + xmlTimeUnit.getAttribute(KEY_ATTR_TYPE) + " downtime definition.");
        }
		
        int[] days = new int[dayList.size()];
        for (int i = 0; i < days.length; i++)
        {
        	days[i] = ((Integer)dayList.get(i)).intValue();
        }
        
        return days;
    }
    
    private WeeklyTimeDef createWeeklyDowntime(String timeZoneId,
    										   Date startTime,
    										   Date endTime,
    										   int durationHours, 
    										   int durationMinutes,
    										   int[] days)
    {
    	return new WeeklyTimeDef(startTime, endTime, timeZoneId, durationHours, durationMinutes, days);
    }
    
    /**
     * dayOfMonth has already been shifted to 1-based. Values below 31 give a monthly
     * SimpleTimeDef, 31 means the last day of the month, and anything larger throws.
     */
    private TimeDef createMonthlyDowntime(String timeZoneId, Date startTime, Date endTime,
												int durationHours, int durationMinutes, int dayOfMonth)
    {
    	if (dayOfMonth < 31) // SimpleTimeDef
    	{
	    	// startTime comes from adjustStartTime, so it is never null here.
	    	DateTime start = new DateTime (startTime, DateTimeZone.forID(timeZoneId));
	    	
	    	// Example: a start on 20 January with day 10 becomes 10 February; a start already on
	    	// the target day keeps its date.
	    	if (start.getDayOfMonth() < dayOfMonth)
	    	{
	    		startTime = start.withField(DateTimeFieldType.dayOfMonth(), dayOfMonth).toDate();
	    	}
	    	else if (start.getDayOfMonth() > dayOfMonth)
	    	{
	    		startTime = start.withField(DateTimeFieldType.dayOfMonth(), dayOfMonth).plus(Period.months(1)).toDate();
	    	}
	    	
    		// Monthly every 1 month; this constructor takes hours and minutes without a days
    		// count.
    		return new SimpleTimeDef(startTime, endTime, timeZoneId, durationHours, durationMinutes, 1, ReoccurrenceType.MONTHLY);
    	}
    	else if (dayOfMonth == 31)
    	{
    		return new LastDayTimeDef(startTime, endTime, timeZoneId, durationHours, durationMinutes, 1);
    	}
    	else
    	{
    		throw new IllegalArgumentException("Invalid day of month - " + dayOfMonth);
    	}
    }
    
    /**
     * The start attribute is epoch milliseconds. The end is the start plus durationSecs × 1000;
     * for example, a duration of 3600 adds 3,600,000 ms.
     */
    private OnceTimeDef createOnceDowntime(Element xmlOnce, long durationSecs, String timeZoneID)
    {
       OnceTimeDef ret = null;

        String startStr = xmlOnce.getAttribute(KEY_ATTR_START); 
        if (startStr != null && startStr.length() > 0) 
        {
    		long startMillis = Long.parseLong(startStr);
    		if (startMillis > 0)
    		{
	    		ret = new OnceTimeDef(new Date(startMillis),
	    				                   new Date(startMillis + durationSecs * 1000L),
	    				                   timeZoneID);
    		}
        }

        // A missing, empty or non-positive start leaves ret null and is rejected here.
        if(ret == null)
        {
            throw new IllegalArgumentException("Illegal start time for once downtime event.");
        }
        
        return ret;
    }
    
    /**
     * xml day of week is: 1-sun, 2-mon, ... 6-fri, 0-sat
     * @param xmlDayOfWeek
     * @return java day of week
     */
    private int xmlToJavaDayOfWeek(int xmlDayOfWeek)
    {
    	if (xmlDayOfWeek == 1)
    	{
    		return Calendar.SUNDAY;
    	}
    	if (xmlDayOfWeek == 2)
    	{
    		return Calendar.MONDAY;
    	}
    	if (xmlDayOfWeek == 3)
    	{
    		return Calendar.TUESDAY;
    	}
    	if (xmlDayOfWeek == 4)
    	{
    		return Calendar.WEDNESDAY;
    	}
    	if (xmlDayOfWeek == 5)
    	{
    		return Calendar.THURSDAY;
    	}
    	if (xmlDayOfWeek == 6)
    	{
    		return Calendar.FRIDAY;
    	}
    	if (xmlDayOfWeek == 0)
    	{
    		return Calendar.SATURDAY;
    	}
    	
    	throw new IllegalArgumentException("unexpected xml day of week [" + xmlDayOfWeek + "]");
    }
    
    /**
     * Shifts the 0-based XML day of the month to 1-based: 0 becomes 1, and 30 becomes 31.
     */
    private int xmlToJavaDayOfMonth(int xmlDayOfMonth)
    {
    	return xmlDayOfMonth + 1;
    }

    public static final class TimeUnitType
	{
		public static final int ONCE = 0;
		public static final int WEEK = 1;
		public static final int MONTH = 2;
		
		
	}
    
}
