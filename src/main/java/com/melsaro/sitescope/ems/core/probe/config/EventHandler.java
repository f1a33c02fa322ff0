package com.melsaro.sitescope.ems.core.probe.config;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.AbstractAction;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractUnaryBooleanOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

/**
 * Class represents single configuration section. Handler is built from the
 * following entities:
 * <UL>
 * <LI>Name - section name</LI>
 * <LI>Action - held by AbstractAction class</LI>
 * <LI>Filter - have to satisfy filter</LI>
 * </UL>
 * 
 */
public class EventHandler implements Cloneable {
    private static Log s_Logger = LogFactory.getEasyLog(EventHandler.class);

    /**
     * Ctor.
     * 
     * @param name - handler name
     * @param filter - handler filter
     * @param action - handler action
     */
    public EventHandler(String name, AbstractUnaryBooleanOperation filter,
            AbstractAction action) {
        // The full constructor rejects nulls, but the name-only constructor and the setters leave
        // the filter and action possibly null until they are set.
        if (null == name || null == filter || null == action) {
            throw new IllegalArgumentException();
        }
        name_ = name;
        match_ = filter;
        action_ = action;
    }

    /**
     * Ctor.
     * 
     * @param name - name
     */
    public EventHandler(String name) {
        name_ = name;
    }

    /**
     * Set event filter wrapped by {@link AbstractUnaryBooleanOperation abstract filter}
     * 
     * @param filter - filter
     */
    public void setFilter(AbstractUnaryBooleanOperation filter) {
        match_ = filter;
    }

    /**
     * Set action for this handler. 
     * 
     * @param op - action
     */
    public void setAction(AbstractAction op) {
        action_ = op;
    }

    /**
     * Get action associated to this handler
     * 
     * @return - action associated to this handler
     */
    public AbstractAction action() {
        return action_;
    }

    /**
     * Get filter associated to this handler
     * 
     * @return - filter associated to this handler
     */
    public AbstractUnaryBooleanOperation filter() {
        return match_;
    }

    /**
     * Get name of this handler
     * 
     * @return - name of this handler
     */
    public String name() {
        return name_;
    }

    /**
     * Execute this handler for specified event. The action is run only if the filter matches the event.
     * 
     * @param event - event to handle
     * @param context - event context
     * 
     * @return - true if the filter matched the event
     * 
     * @throws OperationException - in case any error occurs
     */
    public boolean doWork(AbstractEvent event, ActionContext context) throws OperationException {
        // Assumes the filter has been set; a handler built from the name-only constructor without
        // setFilter would fail here.
        boolean rc = match_.doWork(event);
        s_Logger.debug(name_ + ":\tEvaluate filter \t" + rc);

        if (rc) {
            s_Logger.debug(name_ + ":\tDo action");
            // The action runs only when the filter matched; the return value tells the caller
            // whether it did.
            action_.doWork(event, context);
        }
        return rc;
    }

    /**
     * Get handler as a string.
     * <p>Format:
     * <pre>
     *  EventHandler:HandlerName;Assigned Filter: filter#toString();Assigned Action: action#toString()
     * </pre>
     * @return - object as a string
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("\n\n");

        sb.append("EventHandler:");
        sb.append(name_);
        sb.append(";\n");

        sb.append("Assigned Filter: ");
        sb.append(match_);
        sb.append(";\n");

        sb.append("Assigned Action: ");
        sb.append(action_);

        return sb.toString();
    }

    /**
     * Clone this handler. Both handler will share the same {@link AbstractAction action} and 
     * {@link AbstractUnaryBooleanOperation filter} objects!
     * 
     * @return - new handler cloned from this
     */
    @Override
    public Object clone() {
        // Goes through the checking constructor, so cloning a handler whose name, filter or action
        // is still null throws IllegalArgumentException.
        return new EventHandler(name_, match_, action_);
    }

    private String name_ = null;
    private AbstractUnaryBooleanOperation match_ = null;
    private AbstractAction action_ = null;
}
