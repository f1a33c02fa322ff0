/*
 * Stores the identifiers and labels of one measurement as AdditionalData key/value entries,
 * converting the integer ids to text.
 */
package com.melsaro.sitescope.ems.netiq.nodes.data;

import com.melsaro.sitescope.ems.core.monitors.db.AdditionalData;

public class MeasurementExtraData extends AdditionalData{
	
	private static final String JOB_ID = "jobId";
	private static final String KP_NAME = "kpName";
	private static final String PARENT_MACHINE_ID = "parentMachineID";
	private static final String PARENT_MACHINE_NAME = "parentMachineName";
	private static final String LEGEND = "legend";
	

	public MeasurementExtraData (int jobId, String kpName, int machineID,String machineName, String legend, int parentMachineID){
		
		// Integers are stored as decimal strings, so jobId 42 becomes the entry jobId=42.
		addEntry(JOB_ID,Integer.toString(jobId));
		addEntry(KP_NAME,kpName);
		addEntry(PARENT_MACHINE_ID,Integer.toString(parentMachineID));
		addEntry(PARENT_MACHINE_NAME,machineName);
		addEntry(LEGEND,legend);
	}
}
