/*
 * Represents one NetIQ reading as a JdbcEvent with its fields stored as string entries, and keeps
 * the raw id as its external identifier.
 */
package com.melsaro.sitescope.ems.netiq.nodes.data;

import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;

/**
 * 	Bean class representing a NetIQ single measurement.
 */
public class NetIQMeasurment extends JdbcEvent{
	int id;
	public NetIQMeasurment(int id, float val, long agentTime, String desc){
		super();
		this.id = id;
		addEntry("id",Integer.toString(id));
		addEntry("value",Float.toString(val));
		addEntry("agentTime",Long.toString(agentTime));
		// A null description is stored as an empty string.
		addEntry("shortDesc",desc!= null? desc: "");
		
	}

	public String getExternalID() {
		return Integer.toString(id);
	}

}
