/*
 * onAdd and onConfigChange build an AlertManager from the monitor's SAP connection properties and
 * register the same parameters with AlertConnPool under an id made from server and user name. They
 * also parse the configured counter ids into monitor-set/monitor pairs, which are kept in instance
 * fields. collectData later passes those pairs and the class-wide probe to the manager, then
 * writes the returned values into the counter properties, the state string and the error count. A
 * failure at either step sets connectionStatus to n/a with a message. When the JCO check fails,
 * both callbacks return early.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert;

import COM.freshtech.ConfigurationManager.ConfigChange;
import COM.freshtech.ConfigurationManager.Interfaces.IMonitorConfig;
import COM.freshtech.SiteScope.BrowsableBase;
import COM.freshtech.SiteScopeException.SiteScopeException;
import COM.freshtech.taskflow.datacollection.ICollector;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.framework.Configuration;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.ccmsalert.data.AlertSetMonitorPair;
import com.melsaro.sitescope.sap.r3.common.JCOInstallationChecker;
import com.melsaro.sitescope.sap.r3.common.SAPCCMSUtils;

import java.io.File;
import java.util.Objects;
import java.util.Vector;

/**
 * Collector of the SAP CCMS alert monitor. Registers the SAP connection parameters and collects
 * the alert counts of the selected CCMS monitors into the monitor's counters.
 */
public class SAPCCMSAlertCollector implements ICollector {
	/**
	 * Static initializers run in textual order, so LOG must stay declared before the static block
	 * that logs through it.
	 */
	private static Log LOG = LogFactory.getEasyLog("com.melsaro.sitescope.sap.r3.ccmsalert");
	/**
	 * Separator between a component's length prefix and its text in the ids read by parseId.
	 */
	private static final char ID_COMPONENT_DELIMITER = ' ';

  // The value that a counter should be set to in the case that it cannot be updated because of an error
	public final static String CONNECTION_NA = "n/a";
	static final String MSG_NO_DATA = "no data";
	
	private static final String MONITOR_FOLDER_NAME = "ccmsalert";
	/**
	 * Null until onAdd or onConfigChange builds one; collectData treats null as a collection
	 * failure.
	 */
	private AlertManager _ccmsAlertManager = null;
  /**
   * Written by onAdd and by every onConfigChange, and read by collectData.
   */
  private Vector<AlertSetMonitorPair> _selectedCounters;
	/**
	 * Shared by all collector instances. It stays null if construction threw, and it is passed to
	 * the manager either way.
	 */
	public static Probe probe_s_ = null;
	public static final String GENERIC_CONFIG_NAME = "main.config";
    
	static {
		LOG.debug("==> Starting " + SAPCCMSAlertCollector.class.getSimpleName() + " static initialization block");
		// Throwable is caught so that a probe failure does not abort class loading; probe_s_ is
		// then left null.
		try {
			probe_s_ = new Probe(new AlertEventSource(), getEMSConfigPath() + GENERIC_CONFIG_NAME);
		} catch (Throwable e) {
			LOG.error("Error creating probe. Ignoring... Exception caught with the message: " + e.getMessage());
			LOG.debug("Error creating probe. Ignoring...", e);
		}
		LOG.debug("<== Finishing " + SAPCCMSAlertCollector.class.getSimpleName() + " static initialization block");
	}

	/**
	 * Collects the alert counts of the selected CCMS monitors from the SAP system and
	 * stores them in the monitor's counters, updating the connection state.
	 *
	 * @param monitorConfig   Configuration settings of the monitor (server, user name, selected counters)
	 * @exception             SiteScopeException
  */
	public void collectData(IMonitorConfig monitorConfig) throws SiteScopeException {
		LOG.debug("==> Entering collectData");
		
  	// setAllSelectedCounters reads index i of both vectors as the value and validity of counter
  	// i+1.
  	Vector<Integer> collectedCounterValues = new Vector<Integer>();
  	Vector<Boolean> goodCounters = new Vector<Boolean>();
  	String url = monitorConfig.getProperty("_server");
  	String username = monitorConfig.getProperty("_username");
  	
		// Null when no callback has built a manager, for example after the JCO check failed.
		if (_ccmsAlertManager == null) {
			setConnectionState(false, "Failed collecting Alerts from the SAP CCMS system", monitorConfig);
			return;
		}
		try{
			_ccmsAlertManager.collectData(_selectedCounters, collectedCounterValues, goodCounters, probe_s_, url, username);
		} 
		catch(LocalizedException e){
			LOG.error("Failed collecting Alerts from the SAP CCMS system. Exception caught with the message: " + e.getMessage());
			LOG.debug("Failed collecting Alerts from the SAP CCMS system", e);
			setConnectionState(false, "Failed collecting Alerts from the SAP CCMS system", monitorConfig);
			return;
		} 
		
		try{
			setAllSelectedCounters(collectedCounterValues, goodCounters, monitorConfig);
		}
		catch(LocalizedException e){
			LOG.error("Failed setting SiteScope counters to collected values. Exception caught with the messaqe: " + e.getMessage());
			LOG.debug("Failed setting SiteScope counters to collected values", e);
			setConnectionState(false, "Failed setting SiteScope counters to collected values", monitorConfig);
			return;
		}
		
		// Only reached when both steps succeeded. It clears connectionStatus and keeps the state
		// string that setAllSelectedCounters wrote.
		setConnectionState(true, null, monitorConfig);

  	LOG.debug("<== Exiting collectData");
	}
	
	public void onRemove() throws SiteScopeException {
	}
	
  /**
   * The connection is rebuilt only when a connection setting changed, but the counter selection is
   * always re-read. Editing only the counters therefore keeps the existing manager, even a null
   * one.
   */
  public void onConfigChange(ConfigChange configChange) throws SiteScopeException {
  	LOG.debug("==> Entering onConfigChange");
  	
  	// Returns without touching the manager or the counters.
  	if(!JCOInstallationChecker.isJCOExist()){
  		return;
  	}
  	
  	IMonitorConfig oldAlertMonitor  = (IMonitorConfig) configChange.getOldObject();
  	IMonitorConfig newAlertMonitor  = (IMonitorConfig) configChange.getChangedObject();
		String  oldServerName       = oldAlertMonitor.getProperty("_server");
		String  oldUserName         = oldAlertMonitor.getProperty("_username");
		String  oldPassword         = oldAlertMonitor.getProperty("_password");
		String  oldSystemNumber     = oldAlertMonitor.getProperty("_sysnumber");
		String  oldRouterString     = oldAlertMonitor.getProperty("_routerString");
	  String  oldClientNumber     = oldAlertMonitor.getProperty("_client");
	  String  newServerName       = newAlertMonitor.getProperty("_server");
	  String  newUserName         = newAlertMonitor.getProperty("_username");
	  String  newPassword         = newAlertMonitor.getProperty("_password");
	  String  newSystemNumber     = newAlertMonitor.getProperty("_sysnumber");
	  String  newRouterString     = newAlertMonitor.getProperty("_routerString");
	  String  newClientNumber     = newAlertMonitor.getProperty("_client");
	  
		
  	// A new manager and pool registration are made only when a connection setting changed. A
  	// missing property counts as a value of its own.
  	if ((!Objects.equals(oldServerName, newServerName)) || (!Objects.equals(oldUserName, newUserName)) || (!Objects.equals(oldPassword, newPassword)) ||
				(!Objects.equals(oldSystemNumber, newSystemNumber)) || (!Objects.equals(oldClientNumber, newClientNumber)) || (!Objects.equals(oldRouterString, newRouterString))) {
  		_ccmsAlertManager = new AlertManager(newServerName, newClientNumber, newSystemNumber, newUserName, newPassword, newRouterString);
  		
  		// Registering the new credentials in the connection pool
  		String sapConnId = SAPCCMSUtils.makeSapConnId(newServerName, newUserName);
  		AlertConnPool.getInstance().register(sapConnId, new AlertConnParams(newServerName, newClientNumber, newSystemNumber, newUserName, newPassword, newRouterString));
  	}	
  	  	
  	_selectedCounters = getAllSelectedMonitorSetsAndMonitors(newAlertMonitor);
  	
  	LOG.debug("<== Exiting onConfigChange");
  }

	/**
	 * Registers the parameters in the pool before creating the manager. If the JCO check fails it
	 * returns first, so _ccmsAlertManager stays null and collectData reports a failure.
	 */
	public void onAdd(IMonitorConfig pMonitorConfig) throws SiteScopeException {
		LOG.debug("==> Entering onAdd");
		
		if (!JCOInstallationChecker.isJCOExist()) {
			LOG.error("JCO does not exist. returning...");
			return;
		}
		
		String lServerName = pMonitorConfig.getProperty("_server");
		String lUsername   = pMonitorConfig.getProperty("_username");
		String lPassword   = pMonitorConfig.getProperty("_password");
		String lSystemNumber = pMonitorConfig.getProperty("_sysnumber");
		String lRouterStr = pMonitorConfig.getProperty("_routerString");
		String lClientNum = pMonitorConfig.getProperty("_client");
		
  	String sapConnId = SAPCCMSUtils.makeSapConnId(lServerName, lUsername);
  	AlertConnPool.getInstance().register(sapConnId, new AlertConnParams(lServerName, lClientNum, lSystemNumber, lUsername, lPassword, lRouterStr));
		
		_ccmsAlertManager = new AlertManager(lServerName, lClientNum, lSystemNumber, lUsername, lPassword, lRouterStr);
  	_selectedCounters = getAllSelectedMonitorSetsAndMonitors(pMonitorConfig);
  	
  	LOG.debug("<== Exiting onAdd");
	}

	/**
	 * @param pMonitorConfig - Monitor configuration
	 * @return Monitor sets and monitors that were selected from the UI 
	 */
	public Vector<AlertSetMonitorPair> getAllSelectedMonitorSetsAndMonitors(IMonitorConfig pMonitorConfig) {
		LOG.debug("==> Entering getAllSelectedMonitorSetsAndMonitors");
		// Counter properties are numbered from 1, so index i reads the properties with suffix i+1.
		int selectedCounters = pMonitorConfig.getMaxCounters();
		Vector<AlertSetMonitorPair> selectedMonitors = new Vector<AlertSetMonitorPair>(selectedCounters);
		
		for( int i=0; i<selectedCounters; i++ ){
			String counterId = pMonitorConfig.getProperty( BrowsableBase.PROPERTY_NAME_COUNTER_ID	 + ( i + 1 ) );
			String counterName = pMonitorConfig.getProperty( BrowsableBase.PROPERTY_NAME_COUNTER_NAME	+ ( i + 1 ) );
			if(LOG.isDebugEnabled()) {
				LOG.debug("Counter ID = " + counterId);
				LOG.debug("Counter Name = " + counterName);
			}
			
			Vector<String> monParts = new Vector<String>();
			
			// Only ids that split into exactly two parts are kept. Others are logged and dropped,
			// so the result can be shorter than getMaxCounters, with later pairs moved to lower
			// positions.
			if( parseId(counterId, monParts) && (2 == monParts.size()) ) {
				String monSetName = monParts.elementAt(0);
				String monName = monParts.elementAt(1);				
				selectedMonitors.add(new AlertSetMonitorPair(monSetName, monName));
				LOG.debug("Selected CCMS Monitor Set: "+monSetName+"; Selected CCMS Monitor: "+monName);
			}
			else{
				LOG.error("Unable to parse monitor name / monitor set for counter id: " + counterId);
			}
		}
    
		LOG.debug("<== Exiting getAllSelectedMonitorSetsAndMonitors");
		
		return selectedMonitors;
	}

	/**
	 * Splits a length-prefixed id and appends its trimmed parts to components. Each part is a
	 * decimal length, a space, then that many characters, which may themselves contain spaces.
	 * Null arguments return true with nothing added.
	 */
	public boolean parseId(String idStr, java.util.Vector<String> components) {
		
		LOG.debug("==>parseId");
		boolean rc = true;

		if ((null != idStr) && (null != components)) {

			try {
				LOG.debug("Attempt to parse id string: " + idStr);
				
				int delimIdx = -1;
				int lastPos = 0;
				
				// For "3 abc5 hello", the space at 1 gives length 3, so "abc" ends at 5. The space
				// at 6 gives length 5 for "hello", ending at 12. No space follows, so the loop
				// stops with two parts. Any trailing text without a space is ignored.
				while( (-1 != (delimIdx = idStr.indexOf(ID_COMPONENT_DELIMITER, lastPos)))&&(true == rc)) {
					int idLen = Integer.parseInt(idStr.substring(lastPos, delimIdx));

					// This bound keeps substring inside the string. For "9 abc" the limit is 3, so
					// rc becomes false and the loop ends.
					if ((idLen < 0) || (idLen > (idStr.length() - delimIdx - 1))) {
						rc = false;
					} else {
						int endIdx = delimIdx + idLen + 1;
						String compId = idStr.substring(delimIdx + 1, endIdx);
						
						components.add(compId.trim());
						LOG.debug("Add component " + compId);
						lastPos = endIdx;
					}
				}
			} catch (Exception ex) {
				// A non-numeric length ends parsing here with rc still true and components holding
				// what was added so far. The caller's size check then decides.
				LOG.error("Failed to parse counter id. Exception caught with the message: " + ex.getMessage());
				LOG.debug("Failed to parse counter id", ex);
			}
		}
		
		LOG.debug("<==parseId");

		return rc;
	}
	
	/**
	 * goodCounters needs at least as many non-null entries as counterValues. On a size mismatch
	 * every counter becomes n/a, the state string and error count are left unwritten, and the
	 * method returns normally.
	 */
	public void setAllSelectedCounters(Vector<Integer> counterValues, Vector<Boolean> goodCounters, IMonitorConfig pMonitorConfig) throws LocalizedException {
		LOG.debug("==> Entering setAllSelectedCounters");
		
		StringBuilder statusBuffer = new StringBuilder();
		int selectedCounters = pMonitorConfig.getMaxCounters();
		
		if( counterValues.size() != selectedCounters ){
			LOG.error("Expected to receive " + selectedCounters + " conters values, actually received " + counterValues.size());
			for( int i=0; i<selectedCounters; i++ ){
				pMonitorConfig.setProperty( BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + ( i + 1 ),	CONNECTION_NA);
			}
		}
		else{
			LOG.debug("Received " + selectedCounters + " counters' values");
			int badCountersNumber = 0;
			
			for( int i = 0; i < selectedCounters; i++ ){
				if( statusBuffer.length() > 0 ){
					statusBuffer.append(", ");
				}
				// For counters A (3, good) and B (bad), the state string becomes "A alerts count
				// =3, B alerts count =0" and the error count is 1.
				statusBuffer.append( pMonitorConfig.getProperty( BrowsableBase.PROPERTY_NAME_COUNTER_NAME + ( i + 1 ) ) ).append(" alerts count ").append("=");
				
				// A null value or a false flag counts as bad. The counter shows n/a while the
				// state string shows 0.
				if( null != counterValues.elementAt(i) && goodCounters.elementAt(i).booleanValue() ){
				
					pMonitorConfig.setProperty(	BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + ( i + 1 ), counterValues.elementAt(i).toString());
					statusBuffer.append(counterValues.elementAt(i).toString());
				} else {
					pMonitorConfig.setProperty( BrowsableBase.PROPERTY_NAME_COUNTER_VALUE + ( i + 1 ), CONNECTION_NA);
					statusBuffer.append(0);
					++badCountersNumber;
				}
			}
			pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), statusBuffer.toString());
			pMonitorConfig.setProperty(BrowsableBase.PROPERTY_NAME_COUNTERS_IN_ERROR, new Integer(badCountersNumber).toString());
		}
		
		LOG.debug("<== Exiting setAllSelectedCounters");
	}
    
  /**
   * false writes err, or the no-data message when err is null or empty, to the state string.
   */
  public void setConnectionState(boolean stat, String err, IMonitorConfig pMonitorConfig) {
    if (stat == true) {
      pMonitorConfig.setProperty("connectionStatus", "");
    } else {
      setStateString(err, pMonitorConfig);
      pMonitorConfig.setProperty("connectionStatus", SAPCCMSAlertCollector.CONNECTION_NA);
    }
  }
  
  public void setStateString(String sMessage, IMonitorConfig pMonitorConfig) {
    if (sMessage != null && sMessage.length() > 0) {
      pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), sMessage);
    } else {
      pMonitorConfig.setProperty(BrowsableBase.pStateString.getName(), MSG_NO_DATA);
    }
  }
  
  /**
   * The folder name is appended directly after EMS_CONF_FULL_PATH with no separator added before
   * it. The trailing separator lets the static block append GENERIC_CONFIG_NAME.
   */
  public static String getEMSConfigPath() {
  	return Configuration.EMS_CONF_FULL_PATH + MONITOR_FOLDER_NAME + File.separator;
  }
}
