/*
 * Forwards pushed events to a single listener, but only between start and shutDown. It begins shut
 * down, so events pushed before start are dropped.
 */
package com.melsaro.sitescope.ems.tivoli;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.event.AbstractSourceError;

/**
 * Class: TivoliSource.java
 */
public class TivoliSource implements AbstractSource, AbstractEventListener {

    //~--- fields ------------------------------------------------------------
    private AbstractEventListener listener;
    private boolean shutdown;

    //~--- constructors ------------------------------------------------------
    public TivoliSource() {
        listener = null;
        // Starting shut down means pushEvent never reaches the null listener before start assigns
        // one.
        shutdown = true;
    }

    //~--- methods -----------------------------------------------------------

    public final void error(AbstractSourceError sourceError) {
    }

    //~--- get methods -------------------------------------------------------

    public final AbstractNameQualifier nameQualifier() {
        // Both accessors return null, so callers must handle a missing qualifier and missing
        // operations.
        return null;
    }

    public final AbstractSourceCustomOperations operations() {
        return null;
    }

    //~--- methods -----------------------------------------------------------

    public final void pushEvent(AbstractEvent event) {
        if (!shutdown) {
            listener.pushEvent(event);
        }
    }

    public final void shutDown() {
        // The listener reference is kept, and a later start replaces it.
        shutdown = true;
    }

    public final boolean start(AbstractEventListener listener) {
        // Each call replaces any earlier listener and reopens delivery. It always reports success.
        this.listener = listener;
        shutdown = false;

        return true;
    }
}
