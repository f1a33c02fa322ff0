package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

/**
 * Abstract class to be used for leaf calendarized definitions providing support for duration, start, end, 
 * and calendar objects.
 */
public abstract class LeafTimeDef extends TimeDef
{
    
    /**
     * Constructor
     * @param startTime Start of event
     * @param endTime End of event
     * @param timeZoneID Time zone ID
     */
    LeafTimeDef(Date startTime, Date endTime, String timeZoneID)
    {
        // An empty or blank id is rejected before Joda parses it.
        if (timeZoneID == null || timeZoneID.trim().length() == 0)
        {
            throw new IllegalArgumentException("Illegal timezone id was received: [" + timeZoneID + "].");
        }
        
        try
        {
        	this.timeZone = DateTimeZone.forID(timeZoneID);
        }
        catch (IllegalArgumentException iae)
        {
        	//Reset the exception to a constructor/method that allows cause to be set.
        	IllegalArgumentException ex = new IllegalArgumentException("Illegal timezone id was received: [" + timeZoneID + "].");
        	// The original parse failure is kept as the cause.
        	ex.initCause(iae);
        	throw ex;
        }

        // Equal start and end are accepted.
        if (startTime != null && endTime != null && startTime.after(endTime))
        {
            throw new IllegalArgumentException("startTime must be before endTime, recieved startTime [" + startTime + "], endTime ["
                + endTime + "]");
        }

        // The start must be set first, because OnceTimeDef's setEndTime override reads
        // getStartTime.
        setStartTime(startTime);
        setEndTime(endTime);
    }
    
    /**
     * Constructor
     * @param startTime Start of event
     * @param endTime End of event
     * @param timeZoneID Time zone ID
     * @param durationDays Full days
     * @param durationHours Remaining Hours
     * @param durationMinutes Remaining minutes
     */
    LeafTimeDef(Date startTime, Date endTime, String timeZoneID, int durationDays, int durationHours, int durationMinutes)
    {
        this(startTime, endTime, timeZoneID);
        // Runs after setEndTime, so for a six-argument subclass the explicit duration overrides
        // anything derived.
        setDuration(durationDays, durationHours, durationMinutes);
    }
    
    /**
     * Sets start time
     * @param startTime Start of event, must not be null
     */
    void setStartTime(Date startTime)
    {
    	if (startTime != null)
    	{
    		// The time is fixed in the def's zone and milliseconds are dropped, so start times
    		// compare on whole seconds.
    		this.startTime = new DateTime(startTime, getTimeZone()).withField(DateTimeFieldType.millisOfSecond(), 0);
    	}
    	else
    	{
    		throw new IllegalArgumentException("startTime cannot be null.");
    	}
    }
    
    /**
     * Sets end time
     * @param endTime End of event
     */
    void setEndTime(Date endTime)
    {
    	if (endTime != null)
    	{
    		this.endTime = new DateTime(endTime, getTimeZone()).withField(DateTimeFieldType.millisOfSecond(), 0);
    	}
    	else
    	{
    		this.endTime = null;
    	}
    }
    
    /**
     * Gets start time
     * @return start time
     */
    DateTime getStartTime()
    {
        return startTime;
    }
    
    /**
     * Gets end time
     * @return End of event
     */
    DateTime getEndTime()
    {
        return endTime;
    }
    
    /**
     * Get duration.
     * @return Duration of event
     */
    Period getDuration()
    {
        return duration;
    }
    
    /**
     * Sets duration
     * @param duration Duration of event
     */
    void setDuration(Period duration)
    {
        this.duration = duration;
    }
    
    /**
     * Sets duration from components.
     * @param durationDays Full days
     * @param durationHours Remaining Hours
     * @param durationMinutes Remaining minutes
     */
    void setDuration(int durationDays, int durationHours, int durationMinutes)
    {
        // Days, hours and minutes are stored as separate fields, not normalised. 90 minutes stays
        // 90 minutes.
        duration = new Period().withDays(durationDays).withHours(durationHours).withMinutes(durationMinutes);
    }
    
    /**
     * Gets time zone
     * @return time zone
     */
    protected DateTimeZone getTimeZone()
    {
        return timeZone;
    }
    
    /**
     * Internal method for getting a leaf iterator. This iterator is a maximum chunk of time interrogated
     * until the calendarizedDef has no period by which to continue looking before the iterationEnd
     * mark.
     * @param iterationStart Earliest date after which this iterator should search. If null, will be set to
     * scheduled start date.
     * @param iterationEnd Date before which this iterator should search. If null, will be set to scheduled end
     * date.
     * @return The leaf iterator
     */
    final TimeSegmentIterator internalGetIterator(DateTime iterationStart, DateTime iterationEnd)
    {
    	// The iteration range is narrowed to the def's own start and end. A null end on both sides
    	// leaves the range open.
    	if (iterationStart == null || iterationStart.isBefore(getStartTime()))
    	{
    		iterationStart = getStartTime();
    	}
    	
    	if (iterationEnd == null || (getEndTime() != null && getEndTime().isBefore(iterationEnd)))
    	{
    		iterationEnd = getEndTime();
    	}
    	
    	// An equal start and end still get a leaf iterator, which handles a zero-length range
    	// itself.
    	if (iterationEnd != null && iterationStart.isAfter(iterationEnd))
    	{
    		//To avoid overhead in calls to internal... iterator creation, we return an empty
    		//iterator when the constraint set arises.
    		return new TimeSegmentIterator(null, null)
    		{
    			protected TimeSegment getNext()
    			{
    				return null;
    			}
    		};
    	}
    	return internalGetLeafIterator(iterationStart, iterationEnd);
    }

    /**
     * Internal method for getting a leaf iterator, with bounds already limited to the scheduled
     * start and end.
     * @param iterationStart Earliest date after which this iterator should search.
     * @param iterationEnd Date before which this iterator should search, or null if unbounded.
     * @return The leaf iterator
     */
    abstract TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd);
    
    /**
     * Start time
     */
    private DateTime startTime;
    
    /**
     * End time
     */
    private DateTime endTime;
    
    /**
     * Cached duration
     */
    private Period duration;
    
    /**
     * Time zone
     */
    private DateTimeZone timeZone;
    
    /**
     * Returns January 1st, 1990 at the given time of day in the given time zone.
     */
    public static Date getFirstDate(String timeZoneID, int hours, int minutes)
    {
    	// The zone id goes straight to Joda. An unknown id throws there.
    	DateTime newDate = new DateTime(1990, 1, 1, hours, minutes, 0, 0,  DateTimeZone.forID(timeZoneID));
    	return newDate.toDate();
    }
    
}
