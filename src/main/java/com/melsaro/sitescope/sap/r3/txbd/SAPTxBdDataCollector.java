/*
 * Plugs SAP transaction breakdown collection into the framework's ICollector lifecycle. onAdd
 * builds a TxBdManager from six connection properties of the monitor config, and onConfigChange
 * rebuilds it when any of those properties differs between the old and changed config. onRemove
 * drops it. collectData runs the manager and writes the outcome back to the config as a connection
 * status and a state string. onAdd and onConfigChange do nothing when JCOInstallationChecker
 * reports JCo missing. onAdd, onConfigChange and collectData each catch every Throwable and log it
 * instead of throwing.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;
import COM.freshtech.SiteScope.BrowsableBase;
import COM.freshtech.SiteScopeException.SiteScopeException;
import COM.freshtech.taskflow.datacollection.ICollector;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.JCOInstallationChecker;

import java.util.Objects;

public class SAPTxBdDataCollector implements ICollector {

    private static Log LOG = LogFactory.getEasyLog("com.melsaro.sitescope.sap.r3.txbd");

    /**
     * Same text that setConnectionState writes to connectionStatus on failure.
     */
    public static final String CONNECTION_NA = "n/a";

    final static String MSG_NO_DATA = "no data";

    /**
     * Null until onAdd or a changed config builds one, and null again after onRemove. A
     * collectData call with no manager throws NullPointerException inside its Throwable handler,
     * which marks the connection as failed.
     */
    private TxBdManager _txBdManager = null;

    public void collectData(IMonitorConfig iMonitorConfig) throws SiteScopeException {

    	LOG.debug("==> Entering SAPTxBdDataCollector.collectData");

        int numOfSamples = 0;

        try {
            try {
                // The returned count becomes the state string, for example 12 gives "12 samples
                // sent".
                numOfSamples = _txBdManager.collectData();
            } catch (LocalizedException e) {
                LOG.error("Failed to collect Transaction BreakDown Data. Exception caught with the message: " + e.getMessage());
                LOG.debug("Failed to collect Transaction BreakDown Data", e);
                setConnectionState(false, "Transaction Breakdown Data collection failed", iMonitorConfig);
                // Returning here skips the success status, because setConnectionState has already
                // written the failure message as the state string.
                return;
            }
            // Success clears connectionStatus, and the state string is then set separately to the
            // sample count.
            setConnectionState(true, "", iMonitorConfig);

            setStateString(numOfSamples + " samples sent", iMonitorConfig);
        } catch (Throwable e) {
        	LOG.error("Unexpected exception in SAPTxBdDataCollector.collectData with the message: " + e.getMessage());
			LOG.debug("Unexpected exception in SAPTxBdDataCollector.collectData", e);
			setConnectionState(false, "Transaction Breakdown Data collection failed", iMonitorConfig);
        }

        LOG.debug("<== Exiting SAPTxBdDataCollector.collectData");
    }


    public void onRemove() throws SiteScopeException {
    	// Without a manager, collectData fails on each call until onAdd or a config change creates
    	// a new one.
    	_txBdManager = null;
    }


    public void onConfigChange(ConfigChange configChange) throws SiteScopeException {
        LOG.debug("==> Entering SAPTxBdDataCollector.onConfigChange");

        try {
	        // With JCo missing, the current manager is kept even if the settings changed.
	        if (!JCOInstallationChecker.isJCOExist()) {
	        	return;
	        }
	        // Settings are compared old against changed; a missing property counts as a value of
	        // its own.
	        IMonitorConfig iMonitorConfig = (IMonitorConfig) configChange.getOldObject();
	        IMonitorConfig iMonitorConfig2 = (IMonitorConfig) configChange.getChangedObject();

	        // The six keys read from each config are the same ones onAdd reads.
	        String lServerName = iMonitorConfig.getProperty("_server");
	        String lUsername = iMonitorConfig.getProperty("_username");
	        String lPassword = iMonitorConfig.getProperty("_password");
	        String lSystemNumber = iMonitorConfig.getProperty("_sysnumber");
	        String lRouterStr = iMonitorConfig.getProperty("_routerString");
	        String lClientNum = iMonitorConfig.getProperty("_client");

	        String lServerName2 = iMonitorConfig2.getProperty("_server");
	        String lUsername2 = iMonitorConfig2.getProperty("_username");
	        String lPassword2 = iMonitorConfig2.getProperty("_password");
	        String lSystemNumber2 = iMonitorConfig2.getProperty("_sysnumber");
	        String lRouterStr2 = iMonitorConfig2.getProperty("_routerString");
	        String lClientNum2 = iMonitorConfig2.getProperty("_client");

	        // Only if the connection settings have actually changed
	        if (!Objects.equals(lServerName, lServerName2) || !Objects.equals(lUsername, lUsername2) ||
	            !Objects.equals(lPassword, lPassword2) || !Objects.equals(lSystemNumber, lSystemNumber2) ||
	            !Objects.equals(lClientNum, lClientNum2) || !Objects.equals(lRouterStr, lRouterStr2)) {

	        	// The new manager is built from the changed config. When nothing differs, the
	        	// existing manager stays in place.
	        	_txBdManager = new TxBdManager(lServerName2, lClientNum2, lSystemNumber2, lUsername2, lPassword2, lRouterStr2);
	        }
        } catch (Throwable e) {
        	LOG.error("Unexpected exception in SAPTxBdDataCollector.onConfigChange with the message: " + e.getMessage());
			LOG.debug("Unexpected exception in SAPTxBdDataCollector.onConfigChange", e);
        }

        LOG.debug("<== Exiting SAPTxBdDataCollector.onConfigChange");
    }


    public void onAdd(IMonitorConfig pMonitorConfig) throws SiteScopeException {

        try {
	        if (LOG.isDebugEnabled()) {
		        LOG.debug("==> Entering SAPTxBdDataCollector.onAdd");
		        LOG.debug("pServerName property name = _server");
		        LOG.debug("pUserName property name = _username");
		        LOG.debug("pPassword property name = _password");
		        LOG.debug("pSystemNumber property name = _sysnumber");
		        LOG.debug("pRouterString property name = _routerString");
		        LOG.debug("pClient property name = _client");
	        }

	        // Without JCo no manager is created, so _txBdManager keeps its previous value, which
	        // is null for a fresh collector.
	        if (!JCOInstallationChecker.isJCOExist()) {
	        	LOG.error("JCO does not exist. returning...");
	        	return;
	        }

	        String lServerName = pMonitorConfig.getProperty("_server");
	        String lUsername = pMonitorConfig.getProperty("_username");
	        String lPassword = pMonitorConfig.getProperty("_password");
	        String lSystemNumber = pMonitorConfig.getProperty("_sysnumber");
	        String lRouterStr = pMonitorConfig.getProperty("_routerString");
	        String lClientNum = pMonitorConfig.getProperty("_client");

	        // If the TxBdManager constructor throws, no assignment happens and the previous
	        // manager stays in place after the error is logged below.
	        _txBdManager = new TxBdManager(lServerName, lClientNum, lSystemNumber, lUsername, lPassword, lRouterStr);
        } catch (Throwable e) {
        	LOG.error("Unexpected exception in SAPTxBdDataCollector.onAdd with the message: " + e.getMessage());
			LOG.debug("Unexpected exception in SAPTxBdDataCollector.onAdd", e);
        }

        LOG.debug("<== Exiting SAPTxBdDataCollector.onAdd");
    }

    /**
     * When stat is true, connectionStatus is cleared and the state string is left alone. When stat
     * is false, err becomes the state string (or "no data" if err is empty) and connectionStatus
     * becomes "n/a".
     */
    public void setConnectionState(boolean stat, String err, IMonitorConfig iMonitorConfig) {
        if (stat) {
            iMonitorConfig.setProperty("connectionStatus", "");
        } else {
            setStateString(err, iMonitorConfig);
            iMonitorConfig.setProperty("connectionStatus", "n/a");
        }
    }

    // Sets the state string, falling back to "no data" when the message is empty
    public void setStateString(String sMessage, IMonitorConfig iMonitorConfig){
        // A null message takes the same path as an empty one.
        if (sMessage != null && sMessage.length() > 0)
            iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), sMessage);
        else
            iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), MSG_NO_DATA);
    }

}
