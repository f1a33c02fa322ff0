package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.util.Date;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Base class for time definitions
 * 
 */
public abstract class TimeDef {

    /**
     * Assigned per instance in the constructor from the runtime subclass, so each subclass logs
     * under its own name.
     */
    private  Log log = null;
    
    TimeDef() {
    	log = RuleLogFactory.getLog(getClass());    	
    }
    
    /**
     * Cache of the last query, meant for callers whose query times move forward; segment, time and
     * result are updated together.
     */
    TimeSegment lastQuerySegment = null;
    Date lastQuery = null;
    boolean lastQueryResult = false;    
    
    /**
     * One day, in seconds. Each cache miss builds an iterator covering at most this much time
     * after the query.
     */
    private final static int ITERATOR_LOOKAHEAD_SECONDS = 24*60*60;

    /**
     * Answers the question - is the given time is included in the time definition.
     * Repeated calls are answered from a cache of the last query where possible.
     */
    public boolean isIncluded(Date time) {
        if (time == null) {
            throw new IllegalArgumentException("In isIncluded, time must be non-null.");
        }
        
        // Same instant as the previous call, so the stored result still holds. Date.equals
        // compares milliseconds.
        if (time.equals(lastQuery)) {
            return lastQueryResult;  // everything is the same, no need to recalculate
        }
        DateTime jodaTime = new DateTime(time);
        
        //Invalidate cache if possible
        if (lastQuery != null && lastQuery.before(time)) {
            //The clock is flowing forward, if lastQuery is very far back, 
            //it will not be used anyway, invalidate it as a fast path.
            if (lastQuery.getTime() + ITERATOR_LOOKAHEAD_SECONDS * 1000 < time.getTime()) {
                // The last query is more than a day back, so its segment cannot answer this one;
                // drop the whole cache.
                lastQuery = null;
                lastQuerySegment = null;
                lastQueryResult = false;
            }
        }
        
        // A new iterator is needed when the cache holds no segment and time is earlier than the
        // last query (or nothing was queried), when time moves back before the cached segment's
        // start, or when time is at or past the segment's end, which is exclusive.
        if ( ( lastQuerySegment == null && ( lastQuery == null || lastQuery.after(time) ) ) ||
                    ( lastQuerySegment != null && ( 
                            ( jodaTime.isBefore( lastQuerySegment.getStart() ) && ( lastQuery == null || time.before( lastQuery ) ) ) || !jodaTime.isBefore( lastQuerySegment.getEnd() ) ) ) ) {
            //The cached segment can't answer the question - a new iterator is needed.
            TimeSegmentIterator iter = getIterator(jodaTime, jodaTime.plus(Period.seconds(ITERATOR_LOOKAHEAD_SECONDS)));
            // The iterator starts at the query time, so a segment that contains the query time
            // begins at it. Any segment found lies no more than a day ahead.
            if (iter.hasNext()) {
                // Keeping a future segment lets later forward queries up to its end be answered
                // without a new iterator.
                lastQuerySegment = (TimeSegment) iter.next();
                
                // It is included only if the current time is exactly the start time of the segment
                lastQueryResult = lastQuerySegment.getStart().equals(jodaTime);
            }
            else {
                //Nothing found
                lastQueryResult = false;
                // With no segment cached, later forward queries inside the one-day window fall
                // through to the final branch and return false.
                lastQuerySegment = null;
            }
        }
        else if ( lastQuerySegment != null ) {
            //Answer the question where time is after segment start
            lastQueryResult = !jodaTime.isBefore( lastQuerySegment.getStart() );
        }
        else {
            //we got here because the cache is still relevant
            lastQueryResult = false; 
            // lastQuery stays at the start of the searched window, so the one-day check above
            // measures from where the empty search began.
            return lastQueryResult;
        }
        
        // Recorded on the paths above, a miss included, so the next call can tell whether time moved forward or back.
        lastQuery = time;
        return lastQueryResult;
    }
    
    /**
     * Clears the implemented cache
     */
    protected void clearCache() {
        // Leaves lastQueryResult as it is; with lastQuery null the equality shortcut can no longer
        // return it.
        lastQuery = null;
        lastQuerySegment = null;
    }

    /**
     * Determines the included duration between startTime and endTime
     */
    public long getIncludedTime(Date startTime, Date endTime) {
        if (startTime == null) {
            throw new IllegalArgumentException("In getIncludedTime, startTime must be non-null.");
        }
        if (endTime == null) {
            throw new IllegalArgumentException("In getIncludedTime, endTime must be non-null.");
        }
        
        // Sums the lengths of all segments in [startTime, endTime); segments are clipped at
        // endTime, e.g. a 9:00-17:00 window queried until 12:00 adds 3 hours.
        long totalMillis = 0;
        //Initialize a new iterator with the matching period
        TimeSegmentIterator iter = getIterator(new DateTime(startTime), new DateTime(endTime));
        
        while (iter.hasNext()) {
            TimeSegment segment = (TimeSegment) iter.next();
            totalMillis += segment.getDurationLong();
        }

        return totalMillis;
    }
    
    /**
     * A null end gives an iteration with no upper bound; callers must stop it themselves.
     */
    TimeSegmentIterator getIterator(DateTime iterationStart) {
        return getIterator(iterationStart, null);
    }
    final TimeSegmentIterator getIterator(DateTime iterationStart, DateTime iterationEnd) {
        // Either bound may be null and then is not checked. Equal bounds are allowed.
        if ((iterationStart != null) && (iterationEnd != null) && iterationStart.isAfter(iterationEnd)) {
            throw new IllegalArgumentException("iterationStart must be before iterationEnd, recieved iterationStart ["+iterationStart+"], iterationend [" + iterationEnd +"]");
        }

        TimeSegmentIterator iter = internalGetIterator(iterationStart, iterationEnd);
        // The subclass may return null, and then this method returns null too; init is called only
        // on a real iterator.
        if (iter != null) {
            iter.init();
        }
        return iter;
    }
    
    abstract TimeSegmentIterator internalGetIterator(DateTime iterationStart, DateTime iterationEnd);
    
    /**
     * Look-ahead iterator: next always holds the segment to be returned, and getNext returns null
     * once there are no more.
     */
    public static abstract class TimeSegmentIterator implements Iterator {
        protected DateTime iterationStart;
        protected DateTime iterationEnd;
        
        protected TimeSegment next = null;
        
        public TimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd) {
            this.iterationStart = iterationStart;
            this.iterationEnd = iterationEnd;
        }
        /**
         * Must run once before hasNext or next, or the iterator looks empty.
         */
        public void init() {
            next = getNext();
        }
        
        protected abstract TimeSegment getNext();

        public void remove() {
            throw new UnsupportedOperationException("The remove method is not supported on this iterator");
        }

        public boolean hasNext() {
            return next != null;
        }

        /**
         * Fetches the following segment before returning, so getNext runs one step ahead; calling
         * next after the end returns null.
         */
        public Object next() {
            TimeSegment ret = next; 
            next = getNext();
            return ret;
        }
    }
}
