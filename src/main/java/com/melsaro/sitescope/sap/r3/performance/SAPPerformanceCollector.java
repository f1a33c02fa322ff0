/*
 * Adapts SAP performance collection to the monitoring framework's collector lifecycle. onAdd
 * records the monitor id, builds a PerformanceManager from the monitor's server, client, system
 * number, user, password and router settings, and reads the numbered counter names. onConfigChange
 * rebuilds the manager only when a connection setting differs and, like onAdd, rereads the names.
 * collectData asks the manager for values and writes them back as numbered counter properties and
 * a summary state string. It then sets connectionStatus to empty on success, or to n/a with a
 * message on any failure. Both setup methods return without doing anything when the JCo check
 * fails.
 */
package com.melsaro.sitescope.sap.r3.performance;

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
import java.util.Vector;

public class SAPPerformanceCollector implements ICollector {

	private static final Log LOG = LogFactory.getEasyLog("com.melsaro.sitescope.sap.r3.performance");
	/**
	 * Null until onAdd passes the JCo check, and replaced when connection settings change. If it
	 * or _selectedCounters is still null, collectData throws inside its try block and the
	 * catch-all turns that into an n/a status.
	 */
	private PerformanceManager _performanceManager = null;
	private Vector<String> _selectedCounters;
    /**
     * Taken once from the monitor in onAdd and handed to every PerformanceManager built later,
     * including those from onConfigChange.
     */
    private String _uniqueMonitorID;

    public String getUniqueMonitorID() {
        return _uniqueMonitorID;
    }

	/**
	 * Written as a counter's value when no number is available, and as connectionStatus when a
	 * cycle fails.
	 */
	public static final String CONNECTION_NA = "n/a";
	static final String MSG_NO_DATA = "no data";
	static final String ERR_NO_JCO_AVAILIBLE = "SAP Java Connector (JCo) is required for this monitor.";

	public SAPPerformanceCollector() {
	}

	public void collectData(IMonitorConfig iMonitorConfig) throws SiteScopeException {

		LOG.debug("==> Entering collectData");

		try
		{
			// The size given is only the initial capacity; the vector starts empty and the manager
			// adds the values.
			Vector<Double> collectedCounterValues = new Vector<Double>(_selectedCounters.size());

			// collect measurements from SAP
			try {
				_performanceManager.collectData(_selectedCounters, collectedCounterValues);
			} catch (LocalizedException e) {
				LOG.error("Failed collecting measurements from the SAP system. Exception caught with the message: " + e.getMessage());
				LOG.debug("Failed collecting measurements from the SAP system", e);
				setConnectionState(false, "Failed collecting measurements from the SAP system", iMonitorConfig);
				return;
			}

			// setting the measurements received to their locations
			try {
				// A count mismatch does not throw here: setAllSelectedCounters writes n/a to every
				// counter value and returns, so the size check below is what marks the run as
				// failed.
				setAllSelectedCounters(collectedCounterValues, iMonitorConfig);
			} catch (LocalizedException e) {
				LOG.error("Failed setting SiteScope counters to collected values. Exception caught with the message: " + e.getMessage());
				LOG.debug("Failed setting SiteScope counters to collected values", e);
				setConnectionState(false, "Failed setting SiteScope counters to collected values", iMonitorConfig);
				return;
			}
			// Example: with three counters configured and two values returned, all three values
			// become n/a, the state string becomes this failure message and connectionStatus
			// becomes n/a.
			if (collectedCounterValues.size() != iMonitorConfig.getMaxCounters()) {
				setConnectionState(false, "Failed setting SiteScope counters to collected values", iMonitorConfig);
				return;
			}
			// Success clears connectionStatus but keeps the state string that
			// setAllSelectedCounters built, and the counters-in-error property is reset to 0.
			setConnectionState(true, null, iMonitorConfig);
			iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTERS_IN_ERROR, new Integer(0).toString());
		}
		catch (Throwable e) {
			LOG.error("Unexpected exception in SAPPerformanceCollector.collectData with the message: " + e.getMessage());
			LOG.debug("Unexpected exception in SAPPerformanceCollector.collectData", e);
			setConnectionState(false, "SAP Performance Monitor Data collection failed", iMonitorConfig);
		}

		LOG.debug("<== Exiting collectData");
	}

	public void onRemove() throws SiteScopeException {}

	public void onConfigChange(ConfigChange configChange) throws SiteScopeException {

		LOG.debug("==> Entering onConfigChange");
		
        // Without JCo the change is ignored, so the previous manager and counter list stay in use.
        if(!JCOInstallationChecker.isJCOExist()){
            return;
        }
		
		IMonitorConfig oldSAPPerformanceMonitor = (IMonitorConfig) configChange.getOldObject();
		IMonitorConfig newSAPPerformanceMonitor = (IMonitorConfig) configChange.getChangedObject();

		String oldServerName = oldSAPPerformanceMonitor.getProperty("_server");
		String oldUserName = oldSAPPerformanceMonitor.getProperty("_username");
		String oldPassword = oldSAPPerformanceMonitor.getProperty("_password");
		String oldSystemNumber = oldSAPPerformanceMonitor.getProperty("_sysnumber");
		String oldRouterString = oldSAPPerformanceMonitor.getProperty("_routerString");
		String oldClientNumber = oldSAPPerformanceMonitor.getProperty("_client");

		String newServerName = newSAPPerformanceMonitor.getProperty("_server");
		String newUserName = newSAPPerformanceMonitor.getProperty("_username");
		String newPassword = newSAPPerformanceMonitor.getProperty("_password");
		String newSystemNumber = newSAPPerformanceMonitor.getProperty("_sysnumber");
		String newRouterString = newSAPPerformanceMonitor.getProperty("_routerString");
		String newClientNumber = newSAPPerformanceMonitor.getProperty("_client");

		// A new manager, and with it a new SAP connection, is built only when one of the
		// connection settings changes. A missing setting counts as a value of its own.
		if (!Objects.equals(oldServerName, newServerName) || !Objects.equals(oldUserName, newUserName) || 
				!Objects.equals(oldPassword, newPassword) || !Objects.equals(oldSystemNumber, newSystemNumber) || 
				!Objects.equals(oldClientNumber, newClientNumber) || !Objects.equals(oldRouterString, newRouterString)){

			// The id from onAdd is reused; the new configuration's id is not read here.
			_performanceManager = new PerformanceManager(newServerName, newClientNumber, newSystemNumber, 
					newUserName, newPassword, newRouterString, _uniqueMonitorID);
		}

		// Counter names are reread on every change that passes the JCo check, even when the
		// connection is kept, so a changed selection applies from the next collectData.
		_selectedCounters = getAllSelectedMTUs(newSAPPerformanceMonitor);

		if(LOG.isDebugEnabled()) {
			LOG.debug("Selected counters = " + _selectedCounters);
			LOG.debug("<== Exiting onConfigChange");
		}
	}

	public void onAdd(IMonitorConfig iMonitorConfig) throws SiteScopeException {
		if(LOG.isDebugEnabled()) {
			LOG.debug("==> Entering onAdd");
			LOG.debug("Received the Monitor of class: " + iMonitorConfig.getClass());
		}

        if(!JCOInstallationChecker.isJCOExist()){
            LOG.error("JCO does not exist. returning...");
            return;
        }

		String lServerName = iMonitorConfig.getProperty("_server");
		String lUsername = iMonitorConfig.getProperty("_username");
		String lPassword = iMonitorConfig.getProperty("_password");
		String lSystemNumber = iMonitorConfig.getProperty("_sysnumber");
		String lRouterStr = iMonitorConfig.getProperty("_routerString");
		String lClientNum = iMonitorConfig.getProperty("_client");
		
		//init monitor context id
		_uniqueMonitorID = iMonitorConfig.getUniqueMonitorId();
		
		// The id has to be set before this call because the manager stores the value passed in. An
		// SAP connection failure does not throw here; it is stored and surfaces on the first
		// collectData.
		_performanceManager = new PerformanceManager(lServerName, lClientNum, lSystemNumber,
				lUsername, lPassword, lRouterStr, _uniqueMonitorID);

		_selectedCounters = getAllSelectedMTUs(iMonitorConfig);

		if(LOG.isDebugEnabled()) {
			LOG.debug("Selected counters = " + _selectedCounters);
			LOG.debug("<== Exiting onAdd");
		}
	}

	/**
	 * sets all the selected counters with the values found in the vector.
	 * Assuming the order of the counters in the results vector is from the
	 * first to last selected monitor.
	 * @param counterValues The results of all the computed counters.
	 * @param iMonitorConfig
	 * @throws LocalizedException 
	 */
	public void setAllSelectedCounters(Vector<Double> counterValues, IMonitorConfig iMonitorConfig) 
	throws LocalizedException {
		LOG.debug("==> Entering SAPMonitor.setAllSelectedCounters");
		StringBuilder statusBuffer = new StringBuilder();

		// Counter properties are numbered from 1, so index i in counterValues maps to the name and
		// value properties with suffix i + 1.
		int selectedCounters = iMonitorConfig.getMaxCounters();

		if (counterValues.size() != selectedCounters)
		{
			LOG.error("Expected to receive " + selectedCounters + " conters values, actually received " + counterValues.size());

			// On a count mismatch no value is used: every counter gets n/a, and the state string
			// is left for the caller to set.
			for (int i = 0; i < selectedCounters; i++)
			{
				iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1), CONNECTION_NA);
			}
		}
		else
		{
			LOG.debug("Received " + selectedCounters + " counters' values");

			for (int i = 0; i < selectedCounters; i++) {
				// The separator goes before every entry except the first, giving for example "A =
				// 1.5, B = 2.0".
				if (statusBuffer.length() > 0)
				{
					statusBuffer.append(", ");
				}

				statusBuffer.append(iMonitorConfig.getProperty(BrowsableBase.PROPERTY_NAME_COUNTER_NAME + (i + 1))).append(" = ");

				// A null value is stored as n/a but shown as 0 in the state string, so the summary
				// and the counter property differ for that counter.
				if(counterValues.elementAt(i) != null){
					iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1), counterValues.elementAt(i).toString());
					statusBuffer.append(counterValues.elementAt(i).toString());
				}
				else{
					iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1), CONNECTION_NA);
					statusBuffer.append(0);
				}
			}

			// setting the pStateString property
			iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), statusBuffer.toString());
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Resulting pStateString property: " + statusBuffer.toString());
			}
		}

		LOG.debug("<== Exiting SAPMonitor.setAllSelectedCounters");

	}

	/**
	 * Returns all selected counters' names
	 * @param iMonitorConfig
	 * @return Vector containing all selected MTUs
	 */
	public Vector<String> getAllSelectedMTUs(IMonitorConfig iMonitorConfig) {
		// Names are read in order from suffix 1 to getMaxCounters, so position i here matches
		// position i of the values given to setAllSelectedCounters. A missing name is added as
		// null rather than skipped, which keeps the positions aligned.
		int selectedCounters = iMonitorConfig.getMaxCounters();
		Vector<String> selectedMTUs = new Vector<String>(selectedCounters);

		for (int i = 0; i < selectedCounters; i++) {
			String counterId = iMonitorConfig.getProperty(BrowsableBase.PROPERTY_NAME_COUNTER_NAME + (i + 1));
			selectedMTUs.add(counterId);
			LOG.debug("Selected Monitor: " + counterId);
		}

		return selectedMTUs;
	}

	/**
	 * sets the connectionStatus property according to {stat} argument
	 * @param stat
	 * @param err
	 * @param pMonitorConfig
	 */
	public void setConnectionState(boolean stat, String err, IMonitorConfig pMonitorConfig) {
		// The success path sets only connectionStatus, while the failure path also replaces the
		// state string through setStateString.
		if (stat) {
			pMonitorConfig.setProperty("connectionStatus", "");
		}
		else {
			setStateString(err, pMonitorConfig);
			pMonitorConfig.setProperty("connectionStatus", CONNECTION_NA);
		}
	}

	/**
	 * sets the StateString property according to {sMessage} argument 
	 * @param sMessage
	 * @param pMonitorConfig
	 */
	public void setStateString(String sMessage, IMonitorConfig pMonitorConfig) {
		// A null or empty message becomes "no data", so this method never leaves the state string
		// blank.
		if (sMessage != null && sMessage.length() > 0) {
			pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), sMessage);
		}
		else {
			pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), MSG_NO_DATA);
		}
	}
}
