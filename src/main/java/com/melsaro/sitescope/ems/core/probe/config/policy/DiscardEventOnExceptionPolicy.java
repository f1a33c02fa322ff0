/*
 * Run policy that offers an event to handlers in enumeration order and stops at the first whose
 * doWork() returns true. The whole loop sits in one try block, so the first throwable from any
 * handler ends processing of the event. The remaining handlers are then skipped, and the failure
 * is logged as an error with the handler's name and the event's fields. A null logger just
 * silences all logging.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.config.EventHandler;
import com.melsaro.sitescope.ems.core.probe.util.printers.EventPrinter;

import java.util.Enumeration;

public class DiscardEventOnExceptionPolicy implements RunPolicy {

    public String name() {
        return "DiscardEventOnExceptionPolicy";
    }

    public String description() {
        return "Evaluates an event until first succesefully matched handler." +
                " Discards an event in case of evaluation exception";
    }

    public void run(Enumeration handlers, AbstractEvent event, Log logger, ActionContext context) {

        // A null handlers enumeration or a null event is rejected before any logging.
        if (null == handlers || null == event) {
            throw new IllegalArgumentException();
        }

        StringBuffer sb = new StringBuffer();
        // The event's fields are rendered once, joined with "; ", and reused in both the debug and
        // the error messages.
        eprinter_.printEventFields(event, sb, "; ");
        EventHandler h = null;
        try {
            if (logger != null && logger.isDebugEnabled()) { logger.debug(name() + " starts handling event \n[ " + sb + " ]");
            }

            boolean rc = false;
            // Stops after the first handler that reports success; an empty enumeration leaves rc
            // false, and nothing is done.
            while (handlers.hasMoreElements() && false == rc) {
                h = (EventHandler) handlers.nextElement();
                if (logger != null && logger.isDebugEnabled()) { logger.debug("Try " + h.name() + " handler"); }

                if (null != h) {
                    rc = h.doWork(event, context);
                } else {
                    if (logger != null) { logger.info("null event handler found"); }
                }
            }
        } catch (Throwable ex) {
            // Catching Throwable means even errors thrown by a handler are logged here and not
            // passed on; h holds the last handler taken from the enumeration.
            StringBuffer msg = new StringBuffer("The exception has been thrown by handler ");
            String name = (null != h) ? h.name() : "(null)";
            msg.append(name).
                    append(" on evaluation of the event [ ").
                    append(sb).
                    append("]\n Discard event.");
            if (logger != null) { logger.error(msg.toString(), ex); }
        } finally {
            // Runs whether the loop ended by success, by running out of handlers or by an
            // exception.
            if (logger != null && logger.isDebugEnabled()) { logger.debug(name() + " finished handling event"); }
        }

    }

    @Override
    public Object clone() {
        // The policy holds no per-run state, so a new instance serves as its copy.
        return new DiscardEventOnExceptionPolicy();
    }

    @Override
    public String toString() {
        return name();
    }

    private EventPrinter eprinter_ = EventPrinter.getInstance();
}
