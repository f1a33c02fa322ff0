package com.melsaro.sitescope.ems.core.probe.util.eventhistory.impl;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.util.containers.counters.AbstractLongCounter;
import com.melsaro.sitescope.ems.core.probe.util.containers.counters.LongCounter;
import com.melsaro.sitescope.ems.core.probe.util.eventhistory.AbstractEventHistory;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Keeps the newest capacity() events in arrival order, oldest first, plus a running count of every
 * pushed event. Writers and getRecentEvents hold lock_; other reads of the list are not synchronized.
 */
public class EventHistory implements AbstractEventHistory
{
    /**
     * Default event history capacity.
     */
    public static final int DEFAULT_CAPACITY = 20;
    /**
     * Default maximum event history capacity.
     */
    public static final int MAX_CAPACITY = 100;

    /**
     * Total posted events counter
     */
    protected LongCounter totalEvents_ = new LongCounter("TotalEvents", "Total number of received events.");

    /**
     * The buffer that contains the n most recent events
     */
    protected LinkedList<AbstractEvent> recentEvents_ = new LinkedList<AbstractEvent>();

    private Object lock_ = new Object();

    /**
     * Maximum events capacity in event history
     */
    private int capacity_ = DEFAULT_CAPACITY;

    private String name_ = null;

    public EventHistory()
    {
        this( null);
    }
    /**
     * Instantiate event history container with default maximum capacity = DEFAULT_CAPACITY = 20.
     */
    public EventHistory( String name)
    {
        // A null name falls back to "EventHistory", which toString() returns.
        name_ = null != name ? name : "EventHistory";
    }

    public int getRecentEvents(Collection<AbstractEvent> destination)
    {
        int rc = 0;

        if( null != destination )
        {
            // Events are added oldest first; a null destination throws IllegalArgumentException.
            synchronized( lock_ )
            {
                rc = recentEvents_.size();
                destination.addAll( recentEvents_);
            }
            return rc;
        }
        throw new IllegalArgumentException();
    }

    public AbstractLongCounter totalReceived()
    {
        return totalEvents_;
    }

    public int size()
    {
        return recentEvents_.size();
    }

    public int capacity()
    {
        return capacity_;
    }

    public void setCapacity( int size)
    {
        // Accepts 1 through 100 inclusive, despite the bracket style in the message.
        if( size <= 0 || size > MAX_CAPACITY )
        {
            throw new IllegalArgumentException( "Please select capacity in range (1..100]");
        }
        capacity_ = size;

        // Remove the oldest objects if they does not matches the security size
        if( capacity_ < recentEvents_.size() )
        {
            synchronized (lock_)
            {
                while( recentEvents_.size() > capacity_ )
                {
                    recentEvents_.removeFirst();
                }
            }
        }
    }

    /**
     * Get instance name
     * @return instance name
     */
    public String toString()
    {
        return name_;
    }

    /**
     * Adds new event to event history. If size of this
     * container matches capacity then the oldest item
     * will be removed from history.
     * @see EventHistory#setCapacity(int)
     * @param obj new event to push
     */
    public void pushEvent( AbstractEvent obj)
    {
        synchronized( lock_ )
        {
            // The counter counts every pushed event, including ones later evicted.
            totalEvents_.increaseBy( 1);

            recentEvents_.add( obj);

            // Only one element can overflow per push, so a single removal keeps the size at or
            // below capacity.
            if( recentEvents_.size() > capacity_)
            {
                recentEvents_.removeFirst();
            }
        }
    }

    /**
     * Purges the event history
     */
    public void purge()
    {
        // Nothing is done on an empty history, so the counter is reset only when events are
        // present. The check is repeated under the lock to handle concurrent changes.
        if( size() > 0)
        {
            synchronized( lock_ )
            {
                if( size() > 0)
                {
                    totalEvents_.setValue( 0);
                    recentEvents_.clear();
                }
            }
        }
    }
}
