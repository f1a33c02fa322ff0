/*
 * Run policy that offers an event to handlers in enumeration order until one's doWork() returns
 * true, treating a throwable from a handler as that handler not matching. Each iteration has its
 * own try block, so the failure is logged at info level with the handler's name and the event's
 * fields. The loop then moves on to the next handler. The policy keeps no state between runs.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.config.EventHandler;
import com.melsaro.sitescope.ems.core.probe.util.printers.EventPrinter;

import java.util.Enumeration;

public class NextHandlerOnExceptionPolicy implements RunPolicy {

    public String name() {
        return "NextHandlerOnExceptionPolicy";
    }

    public String description() {
        return "Evaluates an event until first succesefully matched handler," +
                " attempts to evaluate next handler in case of evaluation exception";
    }

    public void run(Enumeration handlers, AbstractEvent event, Log logger, ActionContext context) {

        // A null handlers enumeration or a null event is rejected before anything is printed or
        // logged.
        if (null == handlers || null == event) {
            throw new IllegalArgumentException();
        }

        StringBuffer sb = new StringBuffer();
        // The fields are rendered once, joined with "; ", and reused in every message about this
        // event.
        eprinter_.printEventFields(event, sb, "; ");
        EventHandler h = null;
        if (logger != null && logger.isDebugEnabled()) { logger.debug(name() + " starts handling " + sb);
        }

        boolean rc = false;
        // rc stays false after an exception, so the loop ends only on the first success or when
        // the enumeration runs out.
        while (handlers.hasMoreElements() && false == rc) {
            try {
                h = (EventHandler) handlers.nextElement();
                if (logger != null && logger.isDebugEnabled()) { logger.debug("Try " + h.name() + " handler"); }

                if (null != h) {
                    rc = h.doWork(event, context);
                } else {
                    if (logger != null) { logger.info("null event handler found"); }
                }
            } catch (Throwable ex) {
                // For handlers A, B and C, where A throws and B returns true, A's failure is
                // logged at info level, B handles the event, and C is never tried.
                StringBuffer msg = new StringBuffer("The exception has been thrown by handler ");
                String name = (null != h) ? h.name() : "(null)";
                msg.append(name).
                        append(" on evaluation of the event [ ").
                        append(sb).
                        append("]\nTry next handler.");
                if (logger != null) { logger.info(msg.toString(), ex); }
            }
        }
        if (logger != null && logger.isDebugEnabled()) { logger.debug(name() + " finished handling event"); }

    }

    @Override
    public Object clone() {
        // No per-run state is kept, so a new instance serves as the copy.
        return new NextHandlerOnExceptionPolicy();
    }

    @Override
    public String toString() {
        return name();
    }

    private EventPrinter eprinter_ = EventPrinter.getInstance();

}
