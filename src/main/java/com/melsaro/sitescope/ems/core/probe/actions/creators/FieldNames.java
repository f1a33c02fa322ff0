/*
 * Shared property-bag keys for samples. The lower-case names are the keys EventSampleCreator
 * checks or fills in. The sst_ constants hold mixed-case keys for standard measurement fields.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

public class FieldNames
{
	/**
	 * EventSampleCreator requires this key as a double and names it as its time field, so
	 * BuildAction shifts this value by the time differences.
	 */
	public static final String time_stamp = "time_stamp";
	public static final String customer_name = "customer_name";
	public static final String severity = "severity";
	/**
	 * Never read from input: EventSampleCreator derives it from severity with
	 * severityToSeverityName.
	 */
	public static final String severity_name = "severity_name";
	public static final String status = "status";
	public static final String data_source = "data_source";
	/**
	 * Set unconditionally by EventSampleCreator, replacing any configured value.
	 */
	public static final String collector_host_name = "collector_host_name";
	public static final String collector_host_ip = "collector_host_ip";
	public static final String instance = "instance";
	public static final String subject = "subject";
	public static final String description = "description";
	public static final String target_name = "target_name";
	
	// constants for standard sst measurement fields
	public static final String sst_time_stamp = "TimeStamp";
	public static final String sst_quality = "Quality";
	public static final String sst_measurement_name = "MeasurementName";
	public static final String sst_value = "Value";
	public static final String sst_monitor_name = "MonitorName";
	public static final String sst_target_name = "TargetName";
	public static final String sst_state_string = "MonitorState";
	public static final String sst_monitor_type = "MonitorType";
	public static final String sst_group_name = "GroupName";
	public static final String sst_parent_group_name = "ParentGroupName";
}
