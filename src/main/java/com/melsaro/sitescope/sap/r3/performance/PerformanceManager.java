/*
 * Wraps one SAP connection and one performance collector for a single monitor, and runs a connect,
 * collect, disconnect cycle on each request. The constructor builds the connector, then a
 * collector bound to it, and keeps the first construction failure instead of throwing. collectData
 * checks that stored failure first. It then opens the connection, has the collector fill the
 * caller's value vector for the selected counters, and closes the connection again. Connect and
 * collect failures are wrapped in LocalizedException for the caller, while an existing connection
 * and a failed disconnect are only logged.
 */
package com.melsaro.sitescope.sap.r3.performance;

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

public class PerformanceManager {

    private static Log LOG = LogFactory.getEasyLog(PerformanceManager.class); 

    private PerformanceCollector _collector;
    private SAPConnector _connector;
    private final double _lastReadTime = 0.0d;
    private String _uniqueMonitorID = null;
    /**
     * Holds the exception from the constructor, if any; once set, every collectData call fails
     * before the connector or collector is used.
     */
    private LocalizedException _initError = null;

    public PerformanceManager(String pHost, String pClientNum, String pSystemNum, 
            String pUser, String pPassword, String pRouterStr, String uniqueMonitorID) {

        _uniqueMonitorID = uniqueMonitorID;

        // If the connector cannot be built, the method returns early and both _connector and
        // _collector stay null, and a later collectData call throws a LocalizedException.
        try {
            _connector = new SAPConnector(pHost,pSystemNum,pClientNum,pUser,pPassword, "EN", pRouterStr);
        } catch (LocalizedException e) {
            LOG.error("Failed constructing SAPConnector. Exception caught with the message: " + e.getMessage());
            LOG.debug("Failed constructing SAPConnector", e);
            _initError = e;
            return;
        }

        // A failure here is logged and kept for collectData, leaving _collector null while
        // _connector is set.
        try {
            Properties collectorConfiguration = new Properties();
            _collector = (PerformanceCollector)CollectorFactory.createCollector(AvailableCollectorsEnum.SAP_PERFORMANCE,collectorConfiguration,_connector);
        } catch (LocalizedException e) {
            LOG.error("Failed constructing SAP Performance Collector. Exception caught with the message: " + e.getMessage());
            LOG.debug("Failed constructing SAP Performance Collector", e);
            _initError = e;
        }

    }

    public void collectData(Vector<String> selectedCounters, Vector<Double> collectedData) throws LocalizedException {

        // _connector or _collector is null only when _initError is set, so this check guards both
        // uses below.
        if (_initError != null) {
            throw new com.melsaro.sitescope.sap.common.LocalizedException("SAP performance manager was not initialized", _initError);
        }

        // An already-open connection is logged and collection still runs on it; any other connect
        // failure aborts before collecting.
        try {
            _connector.doConnect();
        } catch (AlreadyConnectedException e) {
            LOG.error("Already connected to SAP. Ignoring... Exception caught with the message: " + e.getMessage());
            LOG.debug("Already connected to SAP. Ignoring...", e);
        } catch (LocalizedException e) {
            throw new com.melsaro.sitescope.sap.common.LocalizedException("Cannot connect to SAP", e);
        }
        
        try {
            // Values are added to the caller's collectedData vector; their count is not checked
            // here but by the caller.
            _collector.collectAllMeasurements(selectedCounters, collectedData, _uniqueMonitorID);
        } catch (LocalizedException e) {
            throw new com.melsaro.sitescope.sap.common.LocalizedException("Cannot collect all workload/database " +
            		"performance measurements", e);
        }
        
        try {
            // A failed disconnect is only logged as a warning, so values already collected still
            // reach the caller.
            _connector.doDisconnect();
        } catch (DisconnectFailedException e) {
            LOG.warn("Disconnect from SAP failed. Ignoring...",e);
        }
    }
}
