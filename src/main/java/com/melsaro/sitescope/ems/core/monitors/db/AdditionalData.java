/*
 * An otherwise empty SimpleEvent whose entries JdbcEvent.addAdditionalData copies into events.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

public class AdditionalData extends SimpleEvent
{

	public AdditionalData()
	{
		super();
	}
}
