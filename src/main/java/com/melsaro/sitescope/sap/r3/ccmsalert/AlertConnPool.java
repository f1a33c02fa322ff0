package com.melsaro.sitescope.sap.r3.ccmsalert;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection settings of the SAP systems alerts are read from, by SAP connection id
 * (see SAPCCMSUtils.makeSapConnId), so an alert can be traced back to its system.
 */
public class AlertConnPool {

	/**
	 * One instance for the whole process.
	 */
	private static final AlertConnPool INSTANCE = new AlertConnPool();

	/**
	 * A plain HashMap, so every access must stay inside the synchronized methods of this pool.
	 */
	private final Map<String, AlertConnParams> connections = new HashMap<String, AlertConnParams>();

	private AlertConnPool() {
	}

	public static AlertConnPool getInstance() {
		return INSTANCE;
	}

	/** Registers (or replaces) the settings of a connection id. */
	public synchronized void register(String sapConnId, AlertConnParams params) {
		// A later registration under the same id wins.
		connections.put(sapConnId, params);
	}

	/** @return the settings registered for the connection id, or null */
	public synchronized AlertConnParams get(String sapConnId) {
		return connections.get(sapConnId);
	}
}
