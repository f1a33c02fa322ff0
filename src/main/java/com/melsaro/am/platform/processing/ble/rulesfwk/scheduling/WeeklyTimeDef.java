package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Period;

/**
 * Defines a periodic time window that occurs 
 * every week on specific days of the week. 
 *
 */
public class WeeklyTimeDef extends LeafTimeDef {

    /**
     * Joda day numbers, sorted in week order from firstDayOfWeek with no duplicates.
     */
    int[] days;
    /** The first day in the week - the one that we consider to be first. */
    int firstDayOfWeek;
    /** Indicates the number of weeks between two occurrence of this event */
    int weekReoccurrence;
    
    /** We break it down into a simple weekly def and handle the weeks differently */    
    SimpleTimeDef simpleDef = null;

    private static Log log = null;
    static Class timeDefFactoryClass;    
   
    public WeeklyTimeDef(Date startTime, Date endTime, String timeZoneID, int durationHours, int durationMinutes, 
                                int[] days, int javaFirstDayOfWeek, int weekReoccurrence) {
        // Day count 0: a duration is set only in hours and minutes.
        super(startTime, endTime, timeZoneID, 0, durationHours, durationMinutes);
  
        if (log == null) {
            log = RuleLogFactory.getLog(timeDefFactoryClass == null ? 
										timeDefFactoryClass = loadClass("com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.TimeDefFactory") : 
							            timeDefFactoryClass
                                        );
        }
        
        //Translate to joda day values
        this.firstDayOfWeek = TimeDefUtils.javaToJodaDayOfWeek(javaFirstDayOfWeek);
        
        if (days == null) {
            throw new IllegalArgumentException("days array must be non-null");
        }
        if (days.length == 0) {
            throw new IllegalArgumentException("days array must have at least one element.");
        }
        // Copied and converted, so the caller's array is never sorted or changed.
        this.days = new int[days.length];
        
        for (int i = 0; i < this.days.length; i++) {
            this.days[i] = TimeDefUtils.javaToJodaDayOfWeek(days[i]);
        }                    
        //Sort the array according to firstDayOfWeek and make sure there are no duplications
        try {
            //We are using the first day of the week in joda terms 
            TimeDefUtils.sortDayArray(this.days, getFirstDayOfWeek());
        } catch (Exception e) {
            // A duplicate day is only logged, and construction goes on with an array that may be
            // partly sorted.
            log.error(MessageRepository.getMessage("120535"));
        }
        
        if (weekReoccurrence > 0) {
            this.weekReoccurrence = weekReoccurrence;
            //Find the first week on which a cycle should begin (include first days that
            //can be in the previous week)
            DateTime initialFirstDayOfWeek = TimeDefUtils.findBeginningOfWeek(getStartTime(), getFirstDayOfWeek());
            //Set the time fields of intialFirstDayOfWeek to be equal to startTime
            initialFirstDayOfWeek = initialFirstDayOfWeek.withTime(getStartTime().getHourOfDay(), getStartTime().getMinuteOfHour(), 0, 0); 
            if(getEndTime() != null) {
                simpleDef = new SimpleTimeDef(initialFirstDayOfWeek.toDate(), getEndTime().toDate(), getTimeZone().getID(),
                        durationHours, durationMinutes, getWeekReoccurrence(), ReoccurrenceType.WEEKLY
                        );
            
            }else{
                simpleDef = new SimpleTimeDef(initialFirstDayOfWeek.toDate(), getTimeZone().getID(),
                        durationHours, durationMinutes ,getWeekReoccurrence(), ReoccurrenceType.WEEKLY
                        ); 
            }
        }
        else {
            // Zero or negative reoccurrence is rejected, and the exception comes after days have
            // already been checked.
            throw new IllegalArgumentException("Illegal argument week reoccurrence " + weekReoccurrence);
        }
    }
    
    public WeeklyTimeDef(Date startTime, Date endTime, String timeZoneID, int durationHours, int durationMinutes, 
            int[] days) {
    // Defaults: weeks begin on Monday and every week takes part.
    this(startTime, endTime, timeZoneID, durationHours, durationMinutes, days, Calendar.MONDAY, 1);
    }
    
    /**
     * @return the days
     */
    int[] getDays() {
        return days;
    }

    /**
     * @param days the days to set
     */
    void setDays(int[] days) {
        this.days = days;
    }

    /**
     * @return the firstDayOfWeek
     */
    int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * @param firstDayOfWeek the firstDayOfWeek to set
     */
    void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * @return the weekReoccurrence
     */
    int getWeekReoccurrence() {
        return weekReoccurrence;
    }

    /**
     * @param weekReoccurrence the weekReoccurrence to set
     */
    void setWeekReoccurrence(int weekReoccurrence) {
        this.weekReoccurrence = weekReoccurrence;
    }

    /**
     * Emits one segment per chosen day, going through days in sorted order and jumping
     * weekReoccurrence weeks after the last day.
     */
    class WeeklyTimeSegmentIteartor extends TimeDef.TimeSegmentIterator {
        private DateTime currentFirstDayOfWeek = null;
        private int currentDayIndex = -1;
        public WeeklyTimeSegmentIteartor(DateTime iterationStart, DateTime iterationEnd) {
           super(iterationStart, iterationEnd);
        }
        
        protected TimeSegment getNext() {            
            DateTime nextStart = null;
            DateTime nextEnd = null; 
            if (next != null) {
                //this is not the first time here, so we use the last emitted result
                //to determine the next
                
                //Move to next day in the week
                currentDayIndex = (currentDayIndex + 1) % getDays().length;
                
                if (currentDayIndex == 0) {
                    //Move to next week window (there is always at least 1 day)
                    currentFirstDayOfWeek = currentFirstDayOfWeek.plus( Period.weeks(getWeekReoccurrence()) );
                }
                //Calculate the next displacement from firstDayOfWeek (a number 0-6).
                int daysDelta = getDays()[currentDayIndex] - getFirstDayOfWeek();
                if (daysDelta < 0) {
                    daysDelta += DateTimeConstants.DAYS_PER_WEEK;
                }
                nextStart = currentFirstDayOfWeek.plus(Period.days(daysDelta));
            }
            else {
                //This is the first time here, so we should try to initialize nextStart
                //It has to match the requested iteration window, if possible...
                //Start a week early, since iteration start might break some segments in the middle.
                TimeSegmentIterator simpleIterator = simpleDef.getIterator(
                        TimeDefUtils.findBeginningOfWeek(iterationStart.minus(Period.weeks(1)), getFirstDayOfWeek()));
                if (simpleIterator.hasNext()) {
                    currentFirstDayOfWeek = ((TimeSegment)simpleIterator.next()).getStart();
                    //Now - find the first day that should be included in the given iterationStart
                    //Pitfall - if currentFirstDayOfWeek is after iterationStart, dates 
                    //might be outside of boundary.
                    
                    //Simply scan, with a limit on the number of weeks tried
                    int safetyStop = 0 , daysDelta;
                    currentDayIndex = -1;
                    // At most three cycle weeks are scanned; if none gives a day, the internal
                    // error below is thrown.
                    while((nextStart == null) && (safetyStop < 3) && (currentFirstDayOfWeek != null)) {
                        for (int i = 0; i<getDays().length; i++) {
                            // Comparing a day with the first day gives its 0-6 offset.
                            daysDelta = TimeDefUtils.compareDaysOfWeek(getDays()[i], getFirstDayOfWeek(), getFirstDayOfWeek());
                            DateTime nextStartCandidate = currentFirstDayOfWeek.plus(Period.days(daysDelta));
                            if (!nextStartCandidate.isBefore(iterationStart)) {
                                nextStart = nextStartCandidate;
                                currentDayIndex = i;
                                break;
                            }
                            else if (nextStartCandidate.plus(
                                	getDuration()).isAfter(iterationStart)
                            		) {
                                // A window already open at iterationStart is clipped: it starts at
                                // iterationStart but keeps its original end.
                                nextStart = iterationStart;
                                nextEnd = nextStartCandidate.plus(getDuration());
                                currentDayIndex = i;
                                break;
                            }
                        }                        
                        // No day in this week reached iterationStart, so move to the next cycle
                        // week.
                        if (currentDayIndex == -1) {
                            //try next week
                            if (simpleIterator.hasNext()) {
                                currentFirstDayOfWeek = ((TimeSegment)simpleIterator.next()).getStart();
                            }
                            else {
                                currentFirstDayOfWeek = null;
                            }
                        }
                        safetyStop++;
                    }                    
                    if (nextStart == null) {
                        throw new RuntimeException(
                                "Internal error, could not find the first TimeSegment for the iteration. IterationStart=[" + iterationStart + "]");
                    }
                }
                
            }
             
            TimeSegment ret = null;
            // A start at or after iterationEnd stops the iteration, since the end is exclusive.
            if (nextStart != null && (iterationEnd == null || nextStart.isBefore(iterationEnd))) {
                if(nextEnd == null) {
                    nextEnd = nextStart.plus(getDuration());
                }
                // Clip to the iteration window so that getIncludedTime does not count time past
                // the end.
                if (iterationEnd != null && nextEnd.isAfter(iterationEnd)) {
                    nextEnd = iterationEnd;
                }
                ret = new TimeSegment(nextStart, nextEnd);
            }
            return ret;
        }
    }
    TimeDef.TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd) {
        return new WeeklyTimeSegmentIteartor(iterationStart, iterationEnd);
    }
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}    	    	
    }    

}
