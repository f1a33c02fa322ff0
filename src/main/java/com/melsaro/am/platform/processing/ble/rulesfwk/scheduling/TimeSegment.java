package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Represents a single segment of time in the [start;end) format.
 * A segment is immutable.
 * 
 */
public class TimeSegment {

    private DateTime start;
    private DateTime end;
    
    TimeSegment(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    /**
     * @return the start
     */
    public DateTime getStart() {
        return start;
    }
    /**
     * @return the end
     */
    public DateTime getEnd() {
        return end;
    }

	/**
	 * Calculates the duration of the timesegment in milliseconds
	 */
	public long getDurationLong() {
        // Example: 9:00 to 10:30 gives 5,400,000 ms. A segment whose end is before its start gives
        // a negative value.
        return end.getMillis() - start.getMillis();
	}	
    /**
     * Calculates the duration of the timesegment
     */
    public Duration getDuration() {
        return new Duration(getDurationLong());
    }
    
    
    public String toString() {
        return new StringBuffer().append("start=[").append(getStart()).append("] end=[").append(getEnd()).append("]@").append(Integer.toHexString(hashCode())).toString();
    }
        
    /**
     * Determines if the start - end period is intersecting with this period
     */
    public boolean intersects(DateTime start, DateTime end) {
    	// Treats both ends as inclusive, so segments that only touch at one instant count as
    	// intersecting.
    	return (!start.isAfter(getStart()) && !end.isBefore(getStart())) || 
    	       (!getStart().isAfter(start) && !getEnd().isBefore(start));
    }

    public boolean intersects(TimeSegment otherSegment) {
        return intersects(otherSegment.getStart(), otherSegment.getEnd());
    }
}
