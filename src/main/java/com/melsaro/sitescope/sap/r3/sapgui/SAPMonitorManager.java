/*
 * Wraps an SAPConnector and an SAP GUI collector so that each collectData call connects, gathers
 * the selected counters and then disconnects. The constructor builds both objects but never throws
 * a LocalizedException. It keeps the error in _initError instead, and collectData reports that
 * error when either object is missing. Finding an existing connection and failing to disconnect
 * are only logged, while other connect and collection errors are wrapped and rethrown.
 */
package com.melsaro.sitescope.sap.r3.sapgui;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.AvailableCollectorsEnum;
import com.melsaro.sitescope.sap.r3.common.CollectorFactory;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;

import java.util.Properties;
import java.util.Vector;

public class SAPMonitorManager {

	private static Log LOG = LogFactory.getEasyLog(SAPMonitorManager.class);

	private SAPMonitorCollector _collector;

	private SAPConnector _connector;

	/**
	 * Holds the LocalizedException from whichever construction step failed, and stays null when
	 * both steps succeed.
	 */
	private LocalizedException _initError;

	private final double _lastReadTime = 0;

	public SAPMonitorManager(String pHost, String pClientNum, String pSystemNum,
			String pUser, String pPassword, String pRouterStr) {
		try {
			// The connector always gets the language "EN". The system number is passed before the
			// client number, which is the reverse of this constructor's parameter order.
			_connector = new SAPConnector(pHost, pSystemNum, pClientNum, pUser, pPassword, "EN", pRouterStr);
		} catch (LocalizedException e) {
			LOG.error("Failed constructing SAPConnector. Exception caught with the message: " + e.getMessage());
			LOG.debug("Failed constructing SAPConnector", e);
			_initError = e;
			// Returning here leaves both _connector and _collector null, so a later collectData
			// call fails with the stored construction error.
			return;
		}

		try {
			Properties collectorConfiguration = new Properties();
			// The collector gets an empty configuration and the same connector instance, and the
			// factory result is cast to SAPMonitorCollector.
			_collector = (SAPMonitorCollector) CollectorFactory.createCollector(AvailableCollectorsEnum.SAP_GUI,
																				collectorConfiguration,
																				_connector);
		} catch (LocalizedException e) {
			LOG.error("Failed constructing SAP GUI Collector. Exception caught with the message: " + e.getMessage());
			_initError = e;
			// On this path _collector stays null while _connector is set, so collectData fails
			// with the stored construction error before connecting.
			LOG.debug("Failed constructing SAP GUI Collector", e);
		}
	}

	public void collectData(Vector<String> selectedCounters, Vector<Double> collectedData)
	throws LocalizedException {

		if (_connector == null || _collector == null) {
			// The stored construction error becomes the cause, so the caller sees why setup failed
			// at the time of the call rather than at construction.
			throw new LocalizedException("Cannot construct SAP connector or collector", _initError);
		}

		try {
			// An existing connection is accepted and only logged, and collection goes on. Any
			// other LocalizedException from doConnect stops the call before anything is collected.
			_connector.doConnect();
		} catch (AlreadyConnectedException e) {
			LOG.warn("Already connected to SAP. Ignoring...", e);
		} catch (LocalizedException e) {
			throw new LocalizedException("Cannot connect to SAP", e);
		}

		try {
    		// Both caller vectors go to the collector unchanged.
    		_collector.collectAllMeasurements(selectedCounters, collectedData);
    	} catch (LocalizedException e) {
    		throw new LocalizedException("Cannot collect all workload/database performance measurements", e);
    	}

    	try {
    		// A failed disconnect only logs a warning, so a successful collection still returns
    		// normally.
    		_connector.doDisconnect();
    	} catch (DisconnectFailedException e) {
    		LOG.warn("Disconnect from SAP failed. Ignoring...", e);
    	}
    }
}
