/*
 * Holds the labels, units and messages that the work process collector uses to build measurement
 * names and status text. Each measurement is paired with each counter, so "All" and "Total Number
 * of Work Processes" become the key "All_Total Number of Work Processes". COUNTERS_UNITS is read
 * by the same index as AVAILIABLE_COUNTERS, and both hold nine entries, so the last counter gets
 * "(Kb)".
 */
package com.melsaro.sitescope.sap.r3.workprocess;

/**
 * Work Process strings.
 */
public class WPMessages {
	//====================
	// Messages
	//====================
	public static final String NO_MEASUREMENT = "n/a";
	//====================
	// Counter units
	//====================
	public static final String[] COUNTERS_UNITS = {
			"",
			"%",
			"%",
			"%",
			"%",
			"%",
			"%",
			"%",
			"(Kb)"
	};
	//====================
	// Counters
	//====================
	public static final String[] AVAILIABLE_COUNTERS = {
			"Total Number of Work Processes",
			"Percentage of work processes in status Waiting",
			"Percentage of work processes in status Running",
			"Percentage of work processes in status Stopped CPIC",
			"Percentage of work processes in status Stopped PRIV",
			"Percentage of work processes in status Stopped Other",
			"Percentage of work processes in Other Status",
			"Max CPU Utilization",
			"Max Memory Usage"
	};

	//====================
	// Measurements
	//====================
	public static final String[] AVAILIABLE_MEASUREMENTS = {
			"All",
			"Dialog",
			"Background",
			"Enqueue",
			"Spool",
			"Update",
			"Update2"
	};

	//====================
	// Counter descriptions
	//====================
	public static final String[] COUNTERS_DESC = {
			"Total Number of Work Processes",
			"Percentage of Work Processes in Status Waiting",
			"Percentage of Work Processes in Status Running",
			"Percentage of Work Processes in Status Stopped CPIC",
			"Percentage of Work Processes in Status Stopped PRIV",
			"Percentage of Work Processes in Status Stopped Other",
			"Percentage of Work Processes in Other Status",
			"Max CPU usage for work processes",
			"Max Memory usage for work processes"
	};
	//====================
	// Errors
	//====================
	public static final String ERR_ERROR_COLLECTING_DATA = "Error collecting data";
	/**
	 * Only logged when collectData finds no manager; the monitor's state string shows
	 * ERR_ERROR_COLLECTING_DATA instead.
	 */
	public static final String ERR_NO_CONNECTION = "Error connecting to server.";
	/**
	 * Logged by onRemove when resetting the manager throws, together with the exception message.
	 */
	public static final String ERR_CANT_RESET_CONNECTION = "Error resetting connection: ";
}
