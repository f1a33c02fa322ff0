package com.melsaro.sitescope.ems.hp;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;

/**
 * gives access to an event listener
 */
public interface AbstractListenerProxy {

    /**
     * May return whatever listener the implementation holds; nothing here rules out null.
     */
    public AbstractEventListener getListener();
}
