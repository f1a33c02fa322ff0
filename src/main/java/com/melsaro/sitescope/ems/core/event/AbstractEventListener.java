/*
 * Receiver that a source feeds with events and with source errors.
 */
package com.melsaro.sitescope.ems.core.event;

public interface AbstractEventListener {
	void pushEvent(AbstractEvent event);

	void error(AbstractSourceError error);
}
