package com.melsaro.sitescope.ems.core.probe.util.eventhistory;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.util.containers.counters.AbstractLongCounter;

import java.util.Collection;

/**
 * Interface for EventHistory object.<p>
 * EventHistory the container that saves all or part of posted events
 * in chronologically ordered collection<p>
 *
 */
public interface AbstractEventHistory
{
    /**
     * Get the most recent events held by the event history, adding them
     * to the specified collection destination.
     * @param destination - the collection that will be filled with events.
     * @return the number of events returned after this call
     */
    int getRecentEvents( Collection<AbstractEvent> destination);

    /**
     * The counter of all received events since last purge() call 
     * @return long counter of received events
     */
    AbstractLongCounter totalReceived();

    /**
     * Get the current number of events in event history
     * @return the number of events  in event history
     */
    int size();

    /**
     * Get the current maximum capacity
     * @return EventHistory's max capacity
     */
    int capacity();

    /**
     * Set new event history maximum capacity.
     * <p>
     * Accepted values are in range [1..100]
     * @param size new Event Event History maximum capacity
     */
    void setCapacity( int size);

    /**
     * Purge event history
     */
    void purge();
}
