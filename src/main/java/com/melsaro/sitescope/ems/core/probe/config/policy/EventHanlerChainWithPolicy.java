/*
 * Contract for an ordered collection of event handlers paired with a RunPolicy that decides how an
 * event passes through them; run() hands the event, logger and action context to that policy.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.config.EventHandler;

import java.util.Enumeration;

public interface EventHanlerChainWithPolicy {

    void setPolicy(RunPolicy policy);

    void addHandler(EventHandler handler);

    boolean hasHandlers();

    void run(AbstractEvent event, Log logger, ActionContext context);

    RunPolicy policy();

    Enumeration handlers();

}
