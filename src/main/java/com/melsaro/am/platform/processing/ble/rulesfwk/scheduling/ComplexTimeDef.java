package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Period;

/**
 * A ComplexTimeDef determines an event that takes place monthly on a more complex patterns, such
 * as the 3rd Saturday of every month at 8:00AM for 2 hours. 
 * A ComplexTimeDef only determines an event using the following pattern:
 * - monthly (e.g. every 5 months, occurs on 3rd Saturday)
 * - yearly (e.g. occurs on the 1st Monday of every April)
 * A ComplexTimeDef event's start time is defined by a start date, the units of the month/year interval,
 * the duration, and one or two additional fields. The additional fields specify a 
 * a week and day of the week to reference,
 * and optionally, a month to reference.
 * Note that events that occur every 5 weeks are <b>not</b> supported.  These must be specified in
 * separate TimeDef structures.
 * The following table lists the interpretations of week/month/additional fields and their interpretation
 * in terms of the summary above:
 *<table border="1">
 *	<thead> 
 *		<tr>
 *			<td style="font-weight: bold;">Every X Months</td>
 *			<td style="font-weight: bold;">Every X Years</td>
 *			<td style="font-weight: bold;">Additional Fields</td>
 *			<td style="font-weight: bold;">Pattern</td>
 *		</tr>
 *	</head>
 *	<tbody>
 *		<tr>
 *			<td>&nbsp;</td>
 *			<td>&nbsp;</td>
 *			<td>weekOfMonth=3, dayOfWeek=SATURDAY, month=APRIL</td>
 *			<td>3rd Saturday of April every Year</td>
 *		</tr>
 *		<tr>
 *			<td>2</td>
 *			<td>&nbsp;</td>
 *			<td>weekOfMonth=1, dayOfWeek=MONDAY</td>
 *			<td>1st Monday of every 2nd month</td>
 *		</tr>
 *		<tr>
 *			<td>&nbsp;</td>
 *			<td>3</td>
 *			<td>weekOfMonth=4, dayOfWeek=TUESDAY, month=MAY</td>
 *			<td>4th Tuesday of May every 3 years</td>
 *		</tr>
 *		<tr>
 *			<td>&nbsp;</td>
 *			<td>1</td>
 *			<td>weekOfMonth=-1, dayOfWeek=MONDAY, month=DECEMBER</td>
 *			<td>Last Monday of December every Year
 *		</tr>
 *	</tbody>
 *</table>
 */
public class ComplexTimeDef extends LeafTimeDef
{
	/**
	 * Underlying SimpleTimeDef that iterates the months or years of the event.
	 */
	private SimpleTimeDef simpleDef;
	
	/**
	 * The week of the month on which the def occurs.
	 */
	private int weekOfMonth;

	/**
	 * The month in which the event occurs, if the every year is specified.
	 */
	private int month;

	/**
	 * The day of the week when the event occurs.
	 */
	private int dayOfWeek;

	/**
	 * Use during construction to specify that an event occurs every month and not yearly.
	 */
	public final static int EVERY_MONTH = -1;
	
	/**
	 * Use during construction of weekOfMonth parameter to indicate the event occurs on the last seven days of the month
	 */
	public final static int LAST_DAY_OCCURRENCE_IN_MONTH = -1;
	
	/**
	 * ComplexTimeDef constructor. A ComplexTimeDef can only determine an event on yearly or 
	 * monthly boundaries. If <code>month</code> is set to
	 * EVERY_MONTH, then every month is applied with the specified <code>periodReoccurrence</code>.
	 * @param startTime Start of the event. Only the time portion has meaning.
	 * @param endTime End of the event
	 * @param timeZoneID Time zone id of the event to be applied
	 * @param durationHours Duration in hours
	 * @param durationMinutes Duration in minutes
	 * @param dayOfWeek A Java Calendar day of the week of the event, should be between Calendar.SUNDAY and
	 * Calendar.SATURDAY.
	 * @param weekOfMonth The week of the month from 1-5, or LAST_DAY_OCCURRENCE_IN_MONTH
	 * @param month Month in which event occurs. Use java Calendar month enumeration. JANUARY being 0.
	 * @param periodReoccurrence number of months (or years, if a month is given) between occurrences
	 * @see TimeDefUtils
	 */
	public ComplexTimeDef(Date startTime,
						  Date endTime,
						  String timeZoneID,
						  int durationHours,
						  int durationMinutes,
						  int dayOfWeek,
						  int weekOfMonth,
						  int month,
						  int periodReoccurrence)
	{
		// Starts with a zero-day duration, so an event here spans at most the given hours and
		// minutes from the chosen day.
		super(startTime, endTime, timeZoneID, 0, durationHours, durationMinutes);
		//convert from Java's to Joda's day of week numbering
		setDayOfWeek(TimeDefUtils.javaToJodaDayOfWeek(dayOfWeek));
		// The week of month is stored as given, with no conversion. LAST_DAY_OCCURRENCE_IN_MONTH
		// stays -1 and is tested for directly by the iterator.
		setWeekOfMonth(weekOfMonth);
		// EVERY_MONTH is -1 and is kept as the sentinel. Only a real Java month (0-11) is
		// converted to Joda's 1-12 numbering.
		if (month != EVERY_MONTH)
		{
			//convert from Java's to Joda's system, which made the first 
			// month of the year 1 instead of 0
			setMonth(TimeDefUtils.javaToJodaMonth(month));
		}
		else
		{
			setMonth(EVERY_MONTH);
		}
		
		//validate params for use
		if ( ! ParameterValidator.isValidDayOfWeek(dayOfWeek) )
		{
			// Validation runs after the fields are set, so the message reports the raw Java value
			// that was passed in, not the converted one.
			throw new IllegalArgumentException("dayOfWeek is invalid. Received: [" + dayOfWeek + "]");
		}
		
		if ( ! ParameterValidator.isValidWeekOfMonth(weekOfMonth) )
		{
			throw new IllegalArgumentException("weekOfMonth is invalid. Received: [" + weekOfMonth + "]");
		}
		
		if ( ! ParameterValidator.isValidMonth(month) )
		{
			throw new IllegalArgumentException("month is invalid. Received: [" + month + "]");
		}
		
		// Both simple defs anchor at day 1, so every segment they yield starts on the first of a
		// month at the start time's time of day. getNext depends on this.
		if ( month == EVERY_MONTH )
		{
			//create simple def that iterates the first day of each month of the event;
			//setting day of month to 1 is used to ensure that days of month > 28 are
			//handled correctly.
			simpleDef = new SimpleTimeDef(getStartTime().withField(DateTimeFieldType.dayOfMonth(), 
												1).toDate(), 
										  endTime, 
										  timeZoneID, 
										  durationHours, 
										  durationMinutes, 
										  periodReoccurrence,
										  ReoccurrenceType.MONTHLY);
		}
		else
		{
			// For yearly events the anchor month is replaced by the target month. A start in, say,
			// June with month=APRIL is therefore anchored at April 1 of the same year, which can
			// be earlier than the start date.
			simpleDef = new SimpleTimeDef(getStartTime().withField(DateTimeFieldType.dayOfMonth(), 
												1).withField(DateTimeFieldType.monthOfYear(),  
														getMonth()).toDate(), 
										   endTime,
										   timeZoneID,
										   durationHours,
										   durationMinutes,
										   periodReoccurrence,
										   ReoccurrenceType.YEARLY);
		}
	}
	
	/**
	 * ComplexTimeDef constructor. This represents an occurrence that happens on the same week
	 * day and week of month of every month.
	 * @param startTime Start of the event. Only the time portion has meaning.
	 * @param endTime End of the event
	 * @param timeZoneID Time zone id of the event to be applied
	 * @param durationHours Duration in hours
	 * @param durationMinutes Duration in minutes
	 * @param dayOfWeek A Java Calendar day of the week of the event, should be between Calendar.SUNDAY and
	 * Calendar.SATURDAY.
	 * @param weekOfMonth The week of the month from 1-5, or LAST_DAY_OCCURRENCE_IN_MONTH
	 * @see TimeDefUtils
	 */
	public ComplexTimeDef(Date startTime,
						  Date endTime,
						  String timeZoneID,
						  int durationHours,
						  int durationMinutes,
						  int dayOfWeek,
						  int weekOfMonth)
	{
		// Monthly with a period of 1 means the event recurs in every month.
		this(startTime, 
		     endTime, 
		     timeZoneID, 
		     durationHours, 
		     durationMinutes, 
		     dayOfWeek, 
		     weekOfMonth, 
		     EVERY_MONTH, 
		     1);
	}
	
	/**
	 * ComplexTimeDef constructor. This represents a single occurrence that happens on the same week
	 * day, week of month, month of year for each period of months.
	 * @param startTime Start of the event. Only the time portion has meaning.
	 * @param timeZoneID Time zone id of the event to be applied
	 * @param durationHours Duration in hours
	 * @param durationMinutes Duration in minutes
	 * @param dayOfWeek A Java Calendar day of the week of the event, should be between Calendar.SUNDAY and
	 * Calendar.SATURDAY.
	 * @param weekOfMonth The week of the month from 1-5. The fifth week is only honored for months
	 * with that week.
	 * @see TimeDefUtils
	 */
	public ComplexTimeDef(Date startTime,
			  			  String timeZoneID,
			  			  int durationHours,
			  			  int durationMinutes,
			  			  int dayOfWeek,
			  			  int weekOfMonth)
	{
		// A null end date gives an unbounded series, which the leaf iterator allows.
		this(startTime, 
		     null, 
		     timeZoneID, 
		     durationHours, 
		     durationMinutes, 
		     dayOfWeek, 
		     weekOfMonth);
	}

	/**
	 * ComplexTimeDef constructor. This represents a single occurrence that happens on the same week
	 * day, week of month, month of year for each period of months. To be used in conjunction with
	 * EVERY_MONTH or a specific month.
	 * @param startTime Start of the event. Only the time portion has meaning.
	 * @param timeZoneID Time zone id of the event to be applied
	 * @param durationHours Duration in hours
	 * @param durationMinutes Duration in minutes
	 * @param dayOfWeek A Java Calendar day of the week of the event, should be between Calendar.SUNDAY and
	 * Calendar.SATURDAY.
	 * @param weekOfMonth Tye week of the month from 1-5. The fifth week is only honored for months
	 * with that week. Use LAST_DAY_OCCURRENCE_IN_MONTH for the last occurrence in the month.
	 * @param month Month in which event occurs. Use java Calendar month enumeration. JANUARY being 0.
	 * Use EVERY_MONTH to schedule the event in every month.
	 * @see TimeDefUtils
	 */
	public ComplexTimeDef(Date startTime,
			  			  String timeZoneID,
			  			  int durationHours,
			  			  int durationMinutes,
			  			  int dayOfWeek,
			  			  int weekOfMonth, 
			  			  int month)
	{
		// A period of 1 means every year when a month is given, or every month when EVERY_MONTH is
		// given.
		this(startTime, 
		     null, 
		     timeZoneID, 
		     durationHours, 
		     durationMinutes, 
		     dayOfWeek, 
		     weekOfMonth, 
		     month, 
		     1);
	}
	
	/**
	 * Gets period reoccurrence
	 */
	Period getPeriodReoccurrence()
	{
		// Reads from simpleDef, so it reflects the month or year unit chosen in the constructor.
		return simpleDef.getReoccurrencePeriod();
	}
	
	/**
	 * Gets day of week.
	 */
	int getDayOfWeek()
	{
		return dayOfWeek;
	}

	/**
	 * Sets day of week
	 */
	void setDayOfWeek(int dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Gets week of month
	 */
	int getWeekOfMonth()
	{
		return weekOfMonth;
	}

	/**
	 * Sets week of month
	 */
	void setWeekOfMonth(int weekOfMonth)
	{
		this.weekOfMonth = weekOfMonth;
	}

	/**
	 * Gets month
	 */
	int getMonth()
	{
		return month;
	}

	/**
	 * Sets month
	 */
	void setMonth(int month)
	{
		this.month = month;
	}

	/**
	 * The bounds have already been clipped to the def's start and end by
	 * LeafTimeDef.internalGetIterator.
	 */
	TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd)
	{
		return new ComplexTimeSegmentIterator(iterationStart, iterationEnd);
	}

	/**
	 * Iterator that runs through the month/year combination defined by the SimpleTimeDef,
	 * and determines which day falls into the specified week of month and day of week.
	 */
	class ComplexTimeSegmentIterator extends TimeSegmentIterator
	{
		/**
		 * Underlying date iterator
		 */
		TimeSegmentIterator iter = null; 
		
	    /**
		 * Starts the underlying iterator at the first of the month before iterationStart.
		 */
		public ComplexTimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd)
		{
	    	super(iterationStart, iterationEnd);
	    	// Starting a month early lets a carry-over segment be picked up: one whose candidate
	    	// day falls before iterationStart but whose duration still reaches past it.
	    	iter = simpleDef.getIterator(iterationStart.withField(DateTimeFieldType.dayOfMonth(), 1).withTime(0, 0, 0, 0).minus(Period.months(1)), iterationEnd);
	    }
		
		protected TimeSegment getNext()
		{
			TimeSegment ret = null;
			DateTime nextStart = null;
			DateTime nextEnd = null;
			
			// Safety stop to make sure that we stop after at most three months that yield no start.
			int safetyStop = 0;
			// A candidate can fall before iterationStart. The early start on the underlying
			// iterator makes this normal for the first month. The loop stops after three
			// underlying segments so a run of misses cannot loop without end.
			while (iter.hasNext() && nextStart == null && safetyStop < 3)
			{	
				//this is the next item returned by the underlying simple iterator. This should be the beginning
				//of the next month.
				DateTime nextFirstOfMonth = ((TimeSegment) iter.next()).getStart();
				// delta is the number of days, 0 to 6 presumably, from the first of the month
				// forward to the requested weekday.
				int delta = TimeDefUtils.compareDaysOfWeek(getDayOfWeek(), nextFirstOfMonth.getDayOfWeek(), nextFirstOfMonth.getDayOfWeek());

				//Move to the requested day of week, then forward by the requested number of weeks. For the
				// last occurrence, take the fourth one, or the fifth one if it still falls in the month.
				DateTime nextStartCandidate = null;				
				if (getWeekOfMonth() != LAST_DAY_OCCURRENCE_IN_MONTH)
				{				
					// For example, if the 1st is a Wednesday and Saturday is requested, delta is
					// 3, giving the 4th. With weekOfMonth=3 that becomes the 18th. Week 5 can
					// spill into the next month; such a candidate is skipped below.
					nextStartCandidate = nextFirstOfMonth.plus(Period.days(delta)).plus(Period.weeks(getWeekOfMonth() - 1));
				}
				else
				{
					nextStartCandidate = nextFirstOfMonth.plus(Period.days(delta)).plus(Period.weeks(3));
					// The fourth occurrence falls on day 22-28. A fifth exists only if the date
					// one week later is still in the same month.
					if (nextStartCandidate.plus(Period.weeks(1)).getMonthOfYear() == nextFirstOfMonth.getMonthOfYear())
					{
						nextStartCandidate = nextStartCandidate.plus(Period.weeks(1));
					}
				}
							
				// A candidate outside its own month means the month has no such occurrence. Such a
				// month is skipped without counting towards the safety stop.
				if (nextStartCandidate.getMonthOfYear() != nextFirstOfMonth.getMonthOfYear())
				{
					continue;
				}
				// A start equal to iterationStart counts as a valid start.
				else if (!nextStartCandidate.isBefore(iterationStart))
				{
					//If we have a valid date that falls after iterationStart, we use that.
					nextStart = nextStartCandidate;
				}
				else if (nextStartCandidate.plus(getDuration()).isAfter(iterationStart))
				{
					//If we have a valid date that does not fall after iterationStart, but adding the duration would mean
					// it does fall after iterationStart, we 
					// 1. Say that it starts at iterationStart
					nextStart = iterationStart;
					//2. Take its actual end so that we don't lose remaining duration.
					nextEnd = nextStartCandidate.plus(getDuration());
				}
			
				++safetyStop;
			}
			
			// iterationEnd is exclusive. A start exactly at iterationEnd yields no segment.
			if (nextStart != null && (iterationEnd == null || nextStart.isBefore(iterationEnd)))
			{
				if (nextEnd == null)
				{
					nextEnd = nextStart.plus(getDuration());
				}
				
				//prune down segment to iterationEnd if it goes past that
				if (iterationEnd != null && nextEnd.isAfter(iterationEnd))
				{
					nextEnd = iterationEnd;
				}
				
				// A null return ends the iteration, including when three months in a row gave no
				// start.
				ret = new TimeSegment(nextStart, nextEnd);
			}
			
			return ret;
		}
	}	
}
