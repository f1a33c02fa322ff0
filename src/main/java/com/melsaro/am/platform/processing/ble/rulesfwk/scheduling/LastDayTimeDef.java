package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Period;

/**
 * Represents the last day of a month on a monthly basis, on a given hour.
 */
public class LastDayTimeDef extends LeafTimeDef
{
	private SimpleTimeDef simpleDef; 
	
	public int getMonthReoccurrence()
	{
		return simpleDef.getReoccurrenceTime();
	}
	
	/**
	 * LastDayTimeDef that occurs on the last day of the month. If the start date is not the last day
	 * of its month, it will be reset to the last day of that month using the time of day provided.
	 * @param startTime Start of event.
	 * @param timeZoneID ID of the time zone for the occurrence
	 * @param durationHours Hours of event
	 * @param durationMinutes Minutes of event
	 * @param everyMonth Number of months between occurrences
	 */
	public LastDayTimeDef(Date startTime, String timeZoneID, int durationHours, int durationMinutes, int everyMonth)
	{
		this(startTime, null, timeZoneID, durationHours, durationMinutes, everyMonth);
	}
	
	/**
	 * LastDayTimeDef that occurs on the last day of the month. If the start date is not the last day
	 * of its month, it will be reset to the last day of that month using the time of day provided.
	 * @param startTime Start of event.
	 * @param endTime End of event
	 * @param timeZoneID ID of the time zone for the occurrence
	 * @param durationHours Hours of event
	 * @param durationMinutes Minutes of event
	 * @param monthReoccurrence Number of months between occurrences
	 */
	public LastDayTimeDef(Date startTime, Date endTime, String timeZoneID, int durationHours, int durationMinutes, int monthReoccurrence)
	{
		super(startTime, endTime, timeZoneID, 0, durationHours, durationMinutes);
		// The start is on a month's last day only when the next day is the 1st.
		if( getStartTime().plus(Period.days(1)).getDayOfMonth() != 1)
		{
			DateTime newStart = getStartTime().withField(DateTimeFieldType.dayOfMonth(), 1);
			// For example, a start of Feb 10 becomes Feb 1, then Mar 1, then Feb 28 or 29, keeping
			// the time of day.
			newStart = newStart.plus(Period.months(1)).minus(Period.days(1));
			setStartTime(newStart.toDate());
		}
		
		Date simpleEndTime = null;
		if(getEndTime() != null) 
			simpleEndTime = getEndTime().plus(Period.days(1)).toDate();
		
		//strategy is to shift every date by one day to the first of the following month and let a
		//monthly simple def iterate those; the iterator shifts the segments back by one day.
		simpleDef = new SimpleTimeDef(getStartTime().plus(Period.days(1)).toDate(), 
									  simpleEndTime, 
									  getTimeZone().getID(), 
									  durationHours, 
									  durationMinutes, 
									  monthReoccurrence,
									  ReoccurrenceType.MONTHLY);
	}
	
	TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd)
	{
		return new LastDayTimeSegmentIterator(iterationStart, iterationEnd);
	}
	
	
	/**
	 * Iterates the simple time def and shifts its segments back by one day.
	 */
	class LastDayTimeSegmentIterator extends TimeSegmentIterator
	{

	    private TimeSegmentIterator simpleIter = null;
	    
	    public LastDayTimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd)
	    {
	    	super(iterationStart, iterationEnd);
	    	
	    	//The simple def's dates are one day later, so its bounds are offset the same way.
			if(iterationStart != null) iterationStart = iterationStart.plus(Period.days(1));
			if(iterationEnd != null) iterationEnd = iterationEnd.plus(Period.days(1));

	    	simpleIter = simpleDef.getIterator(iterationStart, iterationEnd);
	    }

		protected TimeSegment getNext()
		{
			if (simpleIter.hasNext())
			{
				TimeSegment ret = (TimeSegment)simpleIter.next();
				// Moving back one day from the 1st of a month always lands on the last day of the
				// previous month, whatever that month's length.
				return new TimeSegment(ret.getStart().minus(Period.days(1)), ret.getEnd().minus(Period.days(1)));
			}
			else
			{
				return null;
			}
		}
	}
}
