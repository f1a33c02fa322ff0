/*
 * Keeps one AbstractEvent per thread: a get sees only what the same thread last set, and null
 * before any set.
 */
package com.melsaro.sitescope.ems.core.probe.expression;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

public class ThreadEvent {
    public static void setLibraryEvent(AbstractEvent event) {
        eventSlot_s_.set(event);
    }

    public static AbstractEvent getLibraryEvent() {
        return (AbstractEvent)eventSlot_s_.get();
    }

    private static ThreadLocal eventSlot_s_ = new ThreadLocal();
}
