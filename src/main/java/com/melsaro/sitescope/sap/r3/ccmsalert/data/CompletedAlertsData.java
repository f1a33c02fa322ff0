package com.melsaro.sitescope.sap.r3.ccmsalert.data;

import com.melsaro.sitescope.sap.common.ICollectedData;
import com.sap.mw.jco.JCO;

/**
 * The CCMS alerts whose status changed in a period: rows of the ALALERTDB table.
 */
public class CompletedAlertsData implements ICollectedData {

	private final JCO.Table alerts;

	public CompletedAlertsData(JCO.Table alerts) {
		this.alerts = alerts;
	}

	public JCO.Table getAlerts() {
		return alerts;
	}

	/**
	 * A null table given to the constructor makes this throw NullPointerException.
	 */
	public int getCount() {
		return alerts.getNumRows();
	}
}
