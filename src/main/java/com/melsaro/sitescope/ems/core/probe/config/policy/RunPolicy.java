/*
 * Strategy for passing one event through an enumeration of handlers; clone() is declared public
 * here so that chains can copy a policy through the interface.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;

import java.util.Enumeration;

public interface RunPolicy extends Cloneable {

	String name();

	String description();

	void run(Enumeration handlers, AbstractEvent event, Log logger,
			ActionContext context);

	Object clone();

}
