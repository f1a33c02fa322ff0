package com.melsaro.sitescope.sap.r3.sapgui;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.JCOUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Collects database performance and workload counters from the SAP server
 * through an SAP connector.
 */
public class SAPMonitorCollector extends BaseCollector {

	// SiteScope commons logger instance and messages
	private static Log LOG = LogFactory.getEasyLog(SAPMonitorCollector.class);


	/**
	 * Creates instance of SAPMonitorCollector.
	 * 
	 * @param pSAPConnector
	 *            the connector to the SAP server
	 * @param pConfig
	 *            the collector configuration
	 * @throws LocalizedException
	 *             if error get generated
	 */
	public SAPMonitorCollector(SAPConnector pSAPConnector, Properties pConfig) throws LocalizedException {
		super(pSAPConnector, pConfig);
	}


    /**
	 * Collects data on all selected counters of the SAP server.
	 * 
	 * @param selectedCounters
	 *            Vector of MTU-s symbolic names
	 * @param collectedData
	 *            the collected data. The format of the collected data is the
	 *            same as counters (MTU) are aranged in the
	 *            <code>selectedCounters</code>.
	 * 
	 * @throws LocalizedException
	 *             if error get generated
	 */
	public void collectAllMeasurements(Vector<String> selectedCounters, Vector<Double> collectedData)
			throws LocalizedException {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("==> Entering collectAllMeasurements");
			LOG.debug("    selectedCounters = " + selectedCounters);
		}
		
		// A connection to the SAP server is required
		if (!m_SAP_Connector.isConnected()) {
			// No reconnect is attempted here; the caller handles a disconnected connector as a
			// failed collection.
			throw new LocalizedException("Not connected to SAP");
		}

		// Database performance and workload values, keyed by counter name
		Map<String, Double> dbwlPerformanceData = new HashMap<String, Double>(68);

		// Collecting data for database performance counters
		SAPMonitorUtils.getDBPerformanceCounters(dbwlPerformanceData, m_SAP_Connector);

		// retrieving the current SAP system date and time 
		Calendar wlEndTime = JCOUtils.getSAPSystemDateTime(m_SAP_Connector);
		
		// retrieving data for the last 15 minute
		Calendar wlStartTime = (Calendar)wlEndTime.clone();
		// Example: a server time of 10:30 gives a window from 10:15 to 10:30.
		wlStartTime.add(Calendar.MINUTE, -15);
		
		// Collecting data for workload counters
		SAPMonitorUtils.getWorkLoadCounters(dbwlPerformanceData, wlStartTime, wlEndTime, m_SAP_Connector);
		
		// Counters without a collected value are added as null
		for (String counterName : selectedCounters) {
			Double value = dbwlPerformanceData.get(counterName);
			collectedData.add(value);
		}
		if (LOG.isDebugEnabled()) {		
			LOG.debug("<== Exiting collectAllMeasuremenets with the following return values:");
			LOG.debug("Collected data: " + collectedData);
		}
	}


	/**
	 * Not used by this collector; returns an empty array.
	 */
	@Override
	public ICollectedData[] collectData(Date startTime, Date endTime) throws LocalizedException {
		// Measurements for this collector come only from collectAllMeasurements.
		return new ICollectedData[0];
	}
}
