package com.melsaro.sitescope.sap.r3.sapgui;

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

/**
 * Monitor's main object for data collection.
 * 
 * @see SAPMonitorManager
 */
public class SAPCollector implements ICollector {

	private static final Log LOG = LogFactory.getEasyLog("com.melsaro.sitescope.sap.r3.sapgui");

	/**
	 * Returned connection state
	 */
	public static final String CONNECTION_NA = "n/a";
	
	/**
	 * Message constants
	 */
	static final String MSG_NO_DATA = "no data";

	static final String ERR_NO_JCO_AVAILIBLE = "SAP Java Connector (JCo) is required for this monitor.";


	/**
	 * This object is responsible for connecting to the instance of SAP system
	 * and collecting the measurements
	 */
	private SAPMonitorManager _sapMonitorManager = null;

	private Vector<String> _selectedCounters;


	/**
     * @see ICollector#collectData(IMonitorConfig)
     */
    public void collectData(IMonitorConfig iMonitorConfig) throws SiteScopeException
    {
		LOG.debug("==> Entering collectData");
        try {
		// The result vector is sized from the selected counters, so collectData assumes onAdd or
		// onConfigChange has already run; if JCo was missing there, _selectedCounters is null and
		// the outer catch reports the failure.
		Vector<Double> collectedCounterValues = new Vector<Double>(_selectedCounters.size());
		try {
			// The manager fills collectedCounterValues in the same order as _selectedCounters, one
			// entry per counter, which setAllSelectedCounters relies on when it matches values to
			// counter slots by index.
			_sapMonitorManager.collectData(_selectedCounters,collectedCounterValues);
		} catch (LocalizedException e) {
			LOG.error("Failed collecting measurements from the SAP system. Exception caught with the message: " + e.getMessage());
			LOG.debug("Failed collecting measurements from the SAP system", e);
			// A failed collection leaves the counter values from the previous run untouched and
			// only marks the connection as unavailable with a message in the state string.
			setConnectionState(false,"Failed collecting measurements from the SAP system",iMonitorConfig);
			return;
		}
		try{
			setAllSelectedCounters(collectedCounterValues,iMonitorConfig);
		} catch (LocalizedException e) {
			LOG.error("Failed setting SiteScope counters to collected values. Exception caught with the message: " + e.getMessage());
			LOG.debug("Failed setting SiteScope counters to collected values", e);
			setConnectionState(false,"Failed setting SiteScope counters to collected values",iMonitorConfig);
			return;
		}
		if (collectedCounterValues.size() != iMonitorConfig.getMaxCounters()) {
			setConnectionState(false,"Failed setting SiteScope counters to collected values",iMonitorConfig);
			return;
		}
		// Success clears the connection status and reports zero counters in error, even if some
		// counters were written as "n/a" because no value came back.
		setConnectionState(true,null,iMonitorConfig);
		iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTERS_IN_ERROR, new Integer(0).toString());
        } catch (Throwable e) {
			LOG.error("Unexpected exception in SAPCollector.collectData with the message: " + e.getMessage());
			LOG.debug("Unexpected exception in SAPCollector.collectData", e);
			setConnectionState(false, "SAP Monitor Data collection failed", iMonitorConfig);
        }
		LOG.debug("<== Exiting collectData");
	}


	/**
	 * @see ICollector#onRemove()
	 */
	public void onRemove() throws SiteScopeException {
		// NA
	}

	
	/**
	 * @see ICollector#onConfigChange(ConfigChange)
	 */
	public void onConfigChange(ConfigChange configChange) throws SiteScopeException {
		
		LOG.debug("==> Entering onConfigChange");
		
		//checking if JCO installed
		if(JCOInstallationChecker.isJCOExist() == false) {
			// Without JCo the manager and counter list keep their previous values, which stay null
			// if onAdd also returned early.
			return;
		}
				
		// Getting old object and new object from configChange. 
		IMonitorConfig oldSAPMonitor = (IMonitorConfig) configChange.getOldObject();
		IMonitorConfig newSAPMonitor = (IMonitorConfig) configChange.getChangedObject();
		
		String oldServerName = oldSAPMonitor.getProperty("_server");
		String oldUserName = oldSAPMonitor.getProperty("_username");		
		String oldPassword = oldSAPMonitor.getProperty("_password");		
		String oldSystemNumber = oldSAPMonitor.getProperty("_system");
		String oldRouterString = oldSAPMonitor.getProperty("_routerString");
		String oldClientNumber = oldSAPMonitor.getProperty("_client");

		String newServerName = newSAPMonitor.getProperty("_server");
		String newUserName = newSAPMonitor.getProperty("_username");		
		String newPassword = newSAPMonitor.getProperty("_password");		
		String newSystemNumber = newSAPMonitor.getProperty("_system");
		String newRouterString = newSAPMonitor.getProperty("_routerString");
		String newClientNumber = newSAPMonitor.getProperty("_client");

		// The manager is rebuilt only when a connection setting changes, so edits that only change
		// counters keep the existing manager. A missing property counts as a value of its own.
		if (!Objects.equals(oldServerName, newServerName) ||	!Objects.equals(oldUserName, newUserName) ||
			!Objects.equals(oldPassword, newPassword) || !Objects.equals(oldSystemNumber, newSystemNumber) ||
			!Objects.equals(oldClientNumber, newClientNumber) || !Objects.equals(oldRouterString, newRouterString)) {
			_sapMonitorManager = new SAPMonitorManager(newServerName,newClientNumber,newSystemNumber,newUserName,newPassword, newRouterString);
		}
				
		// Here are all selected measurement tags.
		_selectedCounters = getAllSelectedMTUs(newSAPMonitor);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Selected counters = " + _selectedCounters);
			LOG.debug("<== Exiting onConfigChange");
		}
	}
	

	/**
	 * @see ICollector#onAdd(IMonitorConfig)
	 */
	public void onAdd(IMonitorConfig iMonitorConfig) throws SiteScopeException {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("==> Entering onAdd");
			LOG.debug("Received the Monitor of class: " + iMonitorConfig.getClass());
		}
		
		//checking if JCO installed
		if(JCOInstallationChecker.isJCOExist() == false) {
			LOG.error("JCO does not exist. returning...");
			return;
		}
				
		// Getting server name, user name, password, system number,
		// router string and client number from the monitor configuration.
		String lServerName = iMonitorConfig.getProperty("_server");
		String lUsername = iMonitorConfig.getProperty("_username");		
		String lPassword = iMonitorConfig.getProperty("_password");		
		String lSystemNumber = iMonitorConfig.getProperty("_system");
		String lRouterStr = iMonitorConfig.getProperty("_routerString");
		String lClientNum = iMonitorConfig.getProperty("_client");

		// Initializing SAPMonitorManager with connection data
		_sapMonitorManager = new SAPMonitorManager(lServerName,lClientNum,lSystemNumber,lUsername,lPassword, lRouterStr);

		// Here are all selected measurement tags.
		_selectedCounters = getAllSelectedMTUs(iMonitorConfig);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Selected counters = " + _selectedCounters);
			LOG.debug("<== Exiting onAdd");
		}
	}
	
	
	/**
	 * Updates SiteScope MTU-s with collected values.
	 * 
	 * @throws LocalizedException
	 *             if error get generated
	 */
	public void setAllSelectedCounters(Vector<Double> counterValues, IMonitorConfig iMonitorConfig)
			throws LocalizedException {
		LOG.debug("==> Entering SAPMonitor.setAllSelectedCounters");
		StringBuilder statusBuffer = new StringBuilder();	// summary of the collected values, set as the pStateString property
		// The number of slots comes from getMaxCounters, the same source getAllSelectedMTUs uses,
		// so both sides agree only while the configuration stays unchanged between onAdd or
		// onConfigChange and collection.
		int selectedCounters = iMonitorConfig.getMaxCounters();
		// A count mismatch means values cannot be matched to slots by index, so every slot is set
		// to "n/a" and the state string is left unchanged.
		if (counterValues.size() != selectedCounters) {
			LOG.error("Expected to receive " + selectedCounters + " conters values, actually received " + counterValues.size());
			for (int i = 0; i < selectedCounters; i++) {
				iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1), CONNECTION_NA);
			}
		} else {
			LOG.debug("Received " + selectedCounters + " counters' values");
			for (int i = 0; i < selectedCounters; i++) {
				if (statusBuffer.length() > 0) {
					statusBuffer.append(", ");
				}
				// Slot properties are numbered from 1 while the vector index starts at 0, so
				// element i belongs to slot i + 1.
				statusBuffer.append(iMonitorConfig.getProperty(BrowsableBase.PROPERTY_NAME_COUNTER_NAME + (i + 1))).append(" = ");
				if (counterValues.elementAt(i) != null) {
					iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1),
							counterValues.elementAt(i).toString());
					statusBuffer.append((counterValues.elementAt(i)).toString());
				} else {
					iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + (i + 1), CONNECTION_NA);
					// A null value is shown as "n/a" in the counter property but as 0 in the
					// summary, so the state string can read "X = 0" for a counter that had no
					// data.
					statusBuffer.append(0);
				}
			}
 			// Example summary for two counters: "Workload/Dialog steps = 12.0, Workload/CPU Time =
 			// 0".
 			iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), statusBuffer.toString());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Resulting pStateString property: " + statusBuffer.toString());
			}
		}
		LOG.debug("<== Exiting SAPMonitor.setAllSelectedCounters");
	}


	/**
	 * Retrieves the names of all counters selected in the monitor
	 * configuration.
	 * 
	 * @param iMonitorConfig
	 *            the monitor configuration
	 */
	public Vector<String> getAllSelectedMTUs(IMonitorConfig iMonitorConfig) {
		int selectedCounters = iMonitorConfig.getMaxCounters();
		Vector<String> selectedMTUs = new Vector<String>(selectedCounters);
		for (int i=0; i<selectedCounters; i++) {
			// A slot with no name is added as whatever getProperty returns, so the list keeps
			// exactly getMaxCounters entries and positions stay aligned with slot numbers.
			String counterId = iMonitorConfig.getProperty(BrowsableBase.PROPERTY_NAME_COUNTER_NAME + (i + 1));
			selectedMTUs.add(counterId);
			LOG.debug("Selected Monitor: " + counterId);
		}
		return selectedMTUs;
	}


	/**
	 * Set connection status.
	 * 
	 * @param stat
	 *            the connection state, true for connected and false for not
	 *            connected
	 * @param err
	 *            the input error message
	 */
	public void setConnectionState(boolean stat, String err, IMonitorConfig pMonitorConfig) {
		if (stat) {
			// An empty status marks the connection as up; "n/a" marks it as down.
			pMonitorConfig.setProperty("connectionStatus", "");
		} else {
			// The error text goes into the state string before the status is set; a null or empty
			// message becomes "no data".
			setStateString(err, pMonitorConfig);
			pMonitorConfig.setProperty("connectionStatus",
					CONNECTION_NA);
		}
	}


	/**
	 * Set string state
	 * 
	 * @param sMessage
	 *            the input error message
	 */
	public void setStateString(String sMessage, IMonitorConfig pMonitorConfig) {
		if (sMessage != null && sMessage.length() > 0) {
			pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), sMessage);
		} else {
			pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), MSG_NO_DATA);
		}
	}

}
