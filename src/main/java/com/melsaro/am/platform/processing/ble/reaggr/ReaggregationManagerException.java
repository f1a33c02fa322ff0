/*
 * Checked exception for ReaggregationManager add, remove and list operations.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

public class ReaggregationManagerException extends Exception {

}
