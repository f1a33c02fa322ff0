package com.melsaro.sitescope.sap.r3.ccmsalert;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;

/**
 * Source of the CCMS alert events. The alerts are pushed to the probe by the collector
 * (see SAPCCMSUtils.processAlerts), so this source only names the fields an alert may carry.
 */
public class AlertEventSource implements AbstractSource {

	private AbstractEventListener listener = null;

	public boolean start(AbstractEventListener eventListener) {
		// The listener is only kept; alerts reach the probe through the collector, not through
		// this source.
		listener = eventListener;
		return true;
	}

	public void shutDown() {
		// Dropping the listener lets start be called again with a new one.
		listener = null;
	}

	public AbstractNameQualifier nameQualifier() {
		return AlertNameQualifier.getInstance();
	}

	public AbstractSourceCustomOperations operations() {
		// This source offers no custom operations.
		return null;
	}
}
