package com.melsaro.sitescope.sap.r3.workprocess;

import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;
import COM.freshtech.SiteScope.BrowsableBase;
import COM.freshtech.SiteScopeException.SiteScopeException;
import COM.freshtech.Utils.ArgsPackagerUtil;
import COM.freshtech.taskflow.datacollection.ICollector;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.JCOInstallationChecker;
import com.melsaro.sitescope.sap.r3.workprocess.data.WorkProcessData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages the SAP Work Process Data Collection of a single monitor.
 * <P/>
 * The connection to the SAP server is handled by a {@link WPManager}.
 */
public class SAPWPDataCollector implements ICollector {
	/**
	 * The logger.
	 */
	private static Log LOG = LogFactory.getEasyLog("com.melsaro.sitescope.sap.r3.workprocess");

	/**
	 * A class that handles it all.
	 */
	private WPManager sapManager = null;

	/**
	 * The last collected work process data.
	 */
	private WorkProcessData cachedResult = null;


	/**
	 * This method is Called By the Collections Scheduler (periodically according to the query interval).
	 * <p/>
	 * it reads the configuration and returns the relevant data.
	 *
	 * @param iMonitorConfig An Object representing the SiteScope Monitor
	 * @throws SiteScopeException Throws SiteScopeException in case the connector cannot be retrieved
	 */
	public void collectData(IMonitorConfig iMonitorConfig) throws SiteScopeException {
		// If JCO doesn't exist.
		if (!JCOInstallationChecker.isJCOExist()) {
			// Without JCo nothing can be collected, so the monitor is marked n/a with this text as
			// its status and the method returns before touching the manager.
			setConnectionState(false, "SAP Java Connector (JCo) is required for this monitor.", iMonitorConfig);
			LOG.error("SAP Java Connector (JCo) is required for this monitor.");
			return;
		}
		// Check that the manager has been created
		if (sapManager == null) {
			// sapManager stays null when onAdd skipped setup because JCo was missing or when the
			// first connection attempt failed, so every collection reports an error until a later
			// onAdd or config change succeeds.
			setConnectionState(false, WPMessages.ERR_ERROR_COLLECTING_DATA, iMonitorConfig);
			LOG.error(WPMessages.ERR_NO_CONNECTION);
			return;
		}


		// Data collection next step - Run function
		WorkProcessData wd = null;
		try {
			// Any failure surfaces as LocalizedException, including an empty result from the
			// collector; the last cached result is then kept and the counters are left unchanged.
			wd = (WorkProcessData) sapManager.getWPSampledData();
		} catch (LocalizedException e) {
			setConnectionState(false, WPMessages.ERR_ERROR_COLLECTING_DATA, iMonitorConfig);
			LOG.error(WPMessages.ERR_ERROR_COLLECTING_DATA + ". Exception caught with the message: " + e.getMessage());
			LOG.debug(WPMessages.ERR_ERROR_COLLECTING_DATA, e);
			return;
		}

		// the names and the values of the tables
		Map<String, String> collectedMeasurements = new HashMap<String, String>(42);
		// Units and label text are keyed by the same measurement name as the values, so
		// setMonitorStatus can join the three maps by one counter id.
		Map<String, String> collectedMeasurementUnits = new HashMap<String, String>(42);
		Map<String, String> collectedMeasurementsText = new HashMap<String, String>(42);


		// i is the measurement (column) index passed to getResult; it must advance in step with
		// AVAILIABLE_MEASUREMENTS, which limits that array to what a short can index.
		short i = 0;
		java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
		// The integer part is not capped, so every digit of a value such as 1234 is printed, and
		// without grouping separators, as "1234".
		nf.setMaximumIntegerDigits(Integer.MAX_VALUE);
		nf.setGroupingUsed(false);
		// if we have double format
		if (nf instanceof java.text.DecimalFormat) {
			java.text.DecimalFormat df = (java.text.DecimalFormat) nf;
			// Whole numbers print without a trailing separator, e.g. 5.0 prints as "5".
			df.setDecimalSeparatorAlwaysShown(false);
		}

		// loop over all measurement types and their counters
		for (String measurement : WPMessages.AVAILIABLE_MEASUREMENTS) {
			int j = 0; // counter index
			for (String counter : WPMessages.AVAILIABLE_COUNTERS) {
				// The key is the counter id the user picks, e.g. "Dialog_Max CPU Utilization"; the
				// label uses a backslash, e.g. "Dialog\Max CPU Utilization: ".
				String measurementName = measurement + '_' + counter;
				String measurementText = measurement + '\\' + counter + ": ";
				double val = wd.getResult(i, j);				
				String value = nf.format(val);

				collectedMeasurements.put(measurementName, value);
				// COUNTERS_UNITS must have the same length and order as AVAILIABLE_COUNTERS,
				// because j indexes both.
				collectedMeasurementUnits.put(measurementName, WPMessages.COUNTERS_UNITS[j]);
				collectedMeasurementsText.put(measurementName, measurementText);
				j++;
			}
			i++;
		}

		// Cache of the last collected Data.
		cachedResult = wd;

		// Cleared only after a full successful sample, so a failed run leaves the n/a state set
		// above.
		setConnectionState(true, null, iMonitorConfig);


		// Set the relevant SiteScope Counters (counter1,...,counterN) (according to the number of counters chosen by the user).
		setBrowsableValuesByIds(collectedMeasurements, iMonitorConfig);

		// Now Compose and "Paint" the Status String (and unit) On the "History Page" Row Of The Current Monitor Instance.
		setMonitorStatus(collectedMeasurements, collectedMeasurementUnits, collectedMeasurementsText, iMonitorConfig);
	}


	/**
	 * Occurs when new Monitor is Added.
	 * This method initializes the connection (if a manager is already available, it will reset the connection).
	 *
	 * @param pMonitorConfig - Contains the Adapter Configuration
	 * @throws SiteScopeException In case the connector cannot be retrieved
	 */
	public void onAdd(IMonitorConfig pMonitorConfig) throws SiteScopeException {
		// If JCO doesn't exist.
		if (!JCOInstallationChecker.isJCOExist())
			return;
		String lServerName = pMonitorConfig.getProperty("_server");
		String lUsername = pMonitorConfig.getProperty("_username");
		String lPassword = pMonitorConfig.getProperty("_password");
		String lSystemNumber = pMonitorConfig.getProperty("_sysnumber");
		String lRouterStr = pMonitorConfig.getProperty("_routerString");
		String lClientNum = pMonitorConfig.getProperty("_client");

		// The argument order differs from the order the properties are read in: client comes
		// before system number.
		initConnection(lServerName, lClientNum, lSystemNumber, lUsername, lPassword, lRouterStr);
	}


	/**
	 * <b>initConnection</b><br />
	 * This method performs initialization of the JCO Data collector
	 *
	 * @param pHost        - The SAP Server to connect to
	 * @param pClientNum   - Client alias
	 * @param pSystemNumber- SAP System Number
	 * @param pUsername    - Username to use for login
	 * @param pPassword    - the password to use for login
	 * @param pRouterStr   - SAP Router String
	 */
	private void initConnection(String pHost, String pClientNum, String pSystemNumber,
	                                                           String pUsername, String pPassword, String pRouterStr) {
		// Reset connection if already exist.
		if (null != sapManager) {
			try {
				sapManager.reset();
				// reset is called before init so the previous connection is dropped before a new
				// SAPConnector replaces it.
				sapManager.init(pHost, pClientNum, pSystemNumber, pUsername, pPassword, pRouterStr);
			} catch (ConnectionException e) {
				LOG.error("Error resetting connection:  Exception caught with the message: " + e.getMessage());
				LOG.debug("Error resetting connection: ", e);
				// On failure the existing manager is kept, and it may hold a half-initialised
				// connector.
				return;
			}
		}
		else { // If not exist. then establish new connection.
			try {
				// Initiate Instance
				sapManager = new WPManager(pHost, pClientNum, pSystemNumber,
				                           pUsername, pPassword, pRouterStr);
			} catch (ConnectionException e) {
				LOG.error("Error connecting to server.. Exception caught with the message: " + e.getMessage());
				LOG.debug("Error connecting to server.", e);
				// sapManager stays null here, so collectData will report an error until
				// initConnection runs again.
				return;
			}
		}
	}


	/**
	 * Occurs when an Existing Monitor Configuration is Modified.
	 * Will reset the cached connection to SAP only in case any of the
	 * SAP relevant data fields have changed.
	 *
	 * @param configChange a ConfigChange object containing an old and new monitor configuration
	 * @throws SiteScopeException in case of an error in data retrieval
	 */
	public void onConfigChange(ConfigChange configChange) throws SiteScopeException {
		// If JCO doesn't exist.
		if (!JCOInstallationChecker.isJCOExist())
			return;
		IMonitorConfig oldMonitorConfig = (IMonitorConfig) configChange.getOldObject();
		IMonitorConfig newMonitorConfig = (IMonitorConfig) configChange.getChangedObject();

		// Each of the six properties must be non-null on the old config, since equals is called on
		// it below; a null new value simply counts as a change.
		String lServerName = oldMonitorConfig.getProperty("_server");
		String lUsername = oldMonitorConfig.getProperty("_username");
		String lPassword = oldMonitorConfig.getProperty("_password");
		String lSystemNumber = oldMonitorConfig.getProperty("_sysnumber");
		String lRouterStr = oldMonitorConfig.getProperty("_routerString");
		String lClientNum = oldMonitorConfig.getProperty("_client");

		String newServerName = newMonitorConfig.getProperty("_server");
		String newUsername = newMonitorConfig.getProperty("_username");
		String newPassword = newMonitorConfig.getProperty("_password");
		String newSystemNumber = newMonitorConfig.getProperty("_sysnumber");
		String newRouterStr = newMonitorConfig.getProperty("_routerString");
		String newClientNum = newMonitorConfig.getProperty("_client");

		// If any of the parameter has been changed.
		if (!lServerName.equals(newServerName) ||
		    !lUsername.equals(newUsername) ||
		    !lPassword.equals(newPassword) ||
		    !lSystemNumber.equals(newSystemNumber)||
		    !lClientNum.equals(newClientNum) ||
		    !lRouterStr.equals(newRouterStr))
			initConnection(newServerName, newClientNum, newSystemNumber, newUsername, newPassword, newRouterStr);
	}


	/**
	 * Occurs when a Monitor is removed from the system. Resets the connection.
	 */
	public void onRemove() throws SiteScopeException {
		// Only the connection is reset; the manager and the cached result are kept on this
		// instance.
		if (sapManager != null) {
			try {
				sapManager.reset();
			} catch (ConnectionException e) {
				LOG.error(WPMessages.ERR_CANT_RESET_CONNECTION + ". Exception caught with the message: " + e.getMessage());
				LOG.debug(WPMessages.ERR_CANT_RESET_CONNECTION, e);
			}
		}
	}


	/**
	 * Printing status (mainly for debug).
	 *
	 * @return the status of this instance
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DEBUG: JCO Libreries ");
		if (JCOInstallationChecker.isJCOExist())
			sb.append("Exist.");
		else
			sb.append("Doesn't Exist.");

		sb.append(" Connection is: ");
		if (sapManager == null)
			sb.append(" Not Initiated.");
		else
			sb.append(" Initiated.");

		return sb.toString();
	}


	/**
	 * The server name as known by the manager.
	 *
	 * @return the server name, or null if no connection was initiated
	 */
	public String getServerName() {
		if (sapManager == null) {
			LOG.error("Error, connection is null while getServerName invoked");
			return null;
		}
		return sapManager.getServerName();
	}


	/**
	 * Get the table data of the last collection and clear the cache.
	 *
	 * @return the last collected data, or null if none is cached.
	 */
	public List<String[]> getExtraData() {
		if (cachedResult != null) {
			// Reading clears the cache, so each collected sample is handed out at most once and a
			// second call returns null until the next collection.
			List<String[]> list = cachedResult.getTableData();
			cachedResult = null;
			return list;
		}
		else
			return null;
	}

	// _________ BEGIN HELPER METHODS  _________  //


	/**
	 * Sets the state String (printed at the "status" tab.
	 *
	 * @param sMessage       String the string to print
	 * @param iMonitorConfig IMonitorConfig for updating configuration accordingly
	 */
	public void setStateString(String sMessage, IMonitorConfig iMonitorConfig) {
		// Null or empty text becomes "no data", so the status property is never left blank.
		if (sMessage != null && sMessage.length() > 0)
			iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), sMessage);
		else
			iMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), "no data");
	}


	/**
	 * Once we have a network/data_retrieval error, the connection state will be "n/a"
	 *
	 * @param stat           - The Connection State.
	 * @param err            - A Label to paint in case of an error.
	 * @param iMonitorConfig IMonitorConfig for updating configuration accordingly
	 */
	public void setConnectionState(boolean stat, String err, IMonitorConfig iMonitorConfig) {
		if (stat) {
			// An empty string marks the connection as up; anything else shown is
			// WPConstants.CONNECTION_NA.
			iMonitorConfig.setProperty("connectionStatus", "");
		}
		else {
			setStateString(err, iMonitorConfig);
			iMonitorConfig.setProperty("connectionStatus", WPConstants.CONNECTION_NA);
		}
	}

	public void setMonitorStatus(Map<String, String> collectedValues, Map<String, String> collectedUnits,
	                             Map<String, String> collectedLables,
	                             IMonitorConfig iMonitorConfig) {
		// Now - Update Monitor History Page (String represents a Monitor Row value)
		StringBuilder sb = new StringBuilder();
		String lBrowsedID = BrowsableBase.PROPERTY_NAME_COUNTER_ID;
		// Counter slots are numbered from 1; the first empty slot ends the scan, so later slots
		// are ignored.
		for (int i = 1; i <= iMonitorConfig.getMaxCounters(); i++) {
			String counterId = iMonitorConfig.getProperty(lBrowsedID + i);
			if (null == counterId || counterId.length() == 0) {
				break;
			}

			String[] nakedId = ArgsPackagerUtil.unpackageArgsToStrArray(counterId);
			// A selected counter id may be a packaged argument list; its first element is the bare
			// measurement name used as the map key.
			if (nakedId != null && nakedId.length > 0)
				counterId = nakedId[0];

			String value = collectedValues.get(counterId);
			String unit = collectedUnits.get(counterId);
			String text = collectedLables.get(counterId);

			if (i > 1)
				sb.append(", ");

			// An id not present in the maps appends the text "null" for its label, value and unit.
			sb.append(text).append(value).append(unit);
		}

		setStateString(sb.toString(), iMonitorConfig);
	}

    /**
	 * Sets the collected value of each counter selected in the monitor configuration.
	 *
	 * @param collectedValues computed in CollectData
	 * @param iMonitorConfig  IMonitorConfig for updating configuration accordingly
	 */
	public void setBrowsableValuesByIds(Map<String, String> collectedValues,
                                                        IMonitorConfig iMonitorConfig) {
		final String lBrowsedID = BrowsableBase.PROPERTY_NAME_COUNTER_ID;

		for (int i = 1; i <= iMonitorConfig.getMaxCounters(); i++) {
			String counterId = iMonitorConfig.getProperty(lBrowsedID + i);
			if (null == counterId || counterId.length() == 0) {
				break;
			}

			String[] nakedId = ArgsPackagerUtil.unpackageArgsToStrArray(counterId);
			if (nakedId != null && nakedId.length > 0) {
				counterId = nakedId[0];
			}

			String value = collectedValues.get(counterId);
			if (value == null) {
				// An unknown counter id gets an empty value instead of being skipped, so each
				// counter slot up to the first empty one is written.
				value = "";
			}

			iMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + i, value);
		}
	}

	// ____________ END HELPER METHODS  ______________
}
