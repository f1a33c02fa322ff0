/*
 * Mutable holder that attaches a JEXL context to an event; it stays null until set.
 */
package com.melsaro.sitescope.ems.core.event;

import org.apache.commons.jexl.JexlContext;

public class EventContext {
	JexlContext jexlContext = null;
	
	public JexlContext getJexlContext() {
		return jexlContext;
	}
	
	public void setJexlContext(JexlContext jexlContext) {
		this.jexlContext = jexlContext;
	}
	
}
