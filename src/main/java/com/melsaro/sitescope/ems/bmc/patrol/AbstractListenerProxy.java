/*
 * Declares one accessor for objects that expose an AbstractEventListener.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;

public interface AbstractListenerProxy {

	public AbstractEventListener getListener();
}
