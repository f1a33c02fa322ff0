package com.melsaro.am.platform.processing.ble.reaggr;

/**
 * Read-only view of an ongoing (regular) aggregation task.
 */
public interface BambinoRegularTask {
	
	/**
	 * @return the date of last aggregation that ended, in epoch.
	 */
	long getLastAggregationDate();
	
	String getSlaId();

}
