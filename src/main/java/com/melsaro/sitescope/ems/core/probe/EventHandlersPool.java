/*
 * Builds a chain of event handlers from a configuration reader and runs it on events passed
 * through a consumer queue. start empties the chain, has the builder fill it, marks the pool
 * initialized and replaces the queue with a new one whose consumer is the chain. handle wraps an
 * event and its action context into a ConsumerEvent and puts it on that queue. The chain's consume
 * method then binds the event into the JEXL context and ThreadEvent, runs the handlers, and logs
 * any failure. shutdown stops the queue and clears the initialized flag, so handle throws until
 * start runs again.
 */
package com.melsaro.sitescope.ems.core.probe;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.config.EventHandlerBuilder;
import com.melsaro.sitescope.ems.core.probe.config.policy.SimpleChainWithPolicy;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.expression.ThreadEvent;
import com.melsaro.sitescope.ems.core.probe.util.printers.EventPrinter;
import com.melsaro.sitescope.ems.core.tools.util.Consumer;
import com.melsaro.sitescope.ems.core.tools.util.ConsumerQueue;

import java.io.Reader;

import org.apache.commons.jexl.JexlContext;

public class EventHandlersPool {

    private static Log s_Logger 
            = LogFactory.getEasyLog(EventHandlersPool.class);
    /**
     * Stays null until the first start and is replaced by each later start.
     */
    private ConsumerQueue consumerQueue;
    
    public EventHandlersPool() {
        handlerBuilder_ = new EventHandlerBuilder();
    }
    
    /**
     * Returns the builder's warning, or null if it gave none; a CompilationError from the builder
     * propagates before the pool is marked initialized, and a null source throws
     * IllegalArgumentException.
     */
    protected CompilationError start(AbstractSource src, 
            Reader isCfg, JexlContext jexlContext) throws CompilationError {
        
        CompilationError warn = null;
        if ( null != src ) {
            // The chain is emptied first so the builder fills it only from the new configuration.
            chainPrototype_.clearHandlers();
            warn = handlerBuilder_.build(src, isCfg, 
                    chainPrototype_, jexlContext);
            initialized_ = true;
            // A new queue is made on each start; the one from any earlier start is stopped first.
            if ( null != consumerQueue ) {
                consumerQueue.stop();
            }
            consumerQueue = new ConsumerQueue();
            consumerQueue.start(chainPrototype_);
            return warn;
        }
        throw new IllegalArgumentException("NULL suorce argument");
    }
    
    public void shutdown() {
        
        consumerQueue.stop();
        initialized_ = false;
        
    }
    
    /**
     * Ready only when start has run since the last shutdown and the chain reports handlers, so an
     * empty configuration leaves the pool unable to take events.
     */
    public boolean isReady() {
        return ( initialized_ && chainPrototype_.hasHandlers() );
    }
    
    /**
     * A null event and a pool that is not ready both throw IllegalStateException; otherwise the
     * event and its context go onto the queue as one object for the chain to consume.
     */
    public void handle(AbstractEvent event, ActionContext actionContext) {
        if ( (null != event) 
                && isReady() ) {
            consumerQueue.put(new ConsumerEvent(event, actionContext));
        } else {
            throw new IllegalStateException("Not initialized yet");
        }
    }

    /**
     * Pairs an event with the action context it was pushed with, so both travel through the queue
     * as a single item.
     */
    private class ConsumerEvent {

        private com.melsaro.sitescope.ems.core.event.AbstractEvent event;
        private com.melsaro.sitescope.ems.core.probe.actions.ActionContext context;

        private ConsumerEvent(
                AbstractEvent event,
                ActionContext actionContext) {

            this.event = event;
            this.context = actionContext;
        }
    }

        private class EventHandlerChain 
                extends SimpleChainWithPolicy
                implements Consumer {

            EventHandlerChain() {
                super();
            }
            
            /**
             * Runs the handler chain for a queued {@code ConsumerEvent}.
             * 
             * @param obj the queued object, expected to be a {@code ConsumerEvent}
             */
            public void consume(Object obj){
                // Anything that is not a ConsumerEvent is logged and dropped without running the
                // handlers.
                if(!(obj instanceof ConsumerEvent)) {
                    s_Logger.error("fail to consume object from type " + obj.getClass().getName());
                    return;
                }
                ConsumerEvent ce = (ConsumerEvent)obj;
                long start = 0;
                
                try {
                    if ( s_Logger.isDebugEnabled() ) {
                        start = System.currentTimeMillis();
                    }
                    // Handler expressions can read the current event as the variable event; the
                    // entry is overwritten by each event consumed with the same JEXL context.
                    ce.event.getEventContext().getJexlContext().getVars().put("event", ce.event);
                    ThreadEvent.setLibraryEvent(ce.event);
                    
                    this.run(ce.event, s_Logger, ce.context);
                }
                catch (Throwable ex) {
                    // Any Throwable from the handlers is logged together with the event's fields.
                    // A second failure while printing those fields is swallowed, so the original
                    // exception is still logged.
                    StringBuffer sb = new StringBuffer(
                            "The exception has been thrown on evaluation of the event [ "
                            );
                    try {
                        eprinter_.printEventFields(ce.event, sb, "; "); 
                    }
                    catch (Throwable ignored) {
                        sb.append("[Opps!!! Another exception has been thrown on attempt to print event fields.]");
                    }
                    sb.append("]");
                    s_Logger.error( sb.toString(), ex );
                }
                finally {
                    // Cleared in finally so a later consume on this thread never sees the previous
                    // event, even after a failure.
                    ThreadEvent.setLibraryEvent(null);
                    if ( s_Logger.isDebugEnabled() ) {
                        // Integer division truncates to whole seconds, so a run of 1999 ms is
                        // reported as 1 second.
                        s_Logger.debug("Event handler execution time: " 
                            + (System.currentTimeMillis() - start)/1000 + " seconds.");
                    }
                }
               
            }
            
            /**
             * 
             * @param rsh instance of the linked list of the event handlers  
             *      to be cloned.
             */
            private EventHandlerChain(EventHandlerChain rsh) {
                super(rsh);
            }
            
            private EventPrinter eprinter_ = EventPrinter.getInstance();
        }
        /* ======================== Instance variables ======================= */
        
        /** {@code true} once {@code start(...)} has built the handlers,
         *  {@code false} after {@code shutdown()}.
         */
        private boolean initialized_ = false;

        /** Chain of event handlers consumed from the queue   
         */
        private EventHandlerChain chainPrototype_ = new EventHandlerChain();
        
        /** Builder of event-handling logic based on specific DSL rules.   
         */
        private EventHandlerBuilder handlerBuilder_ = null;
        

    }
