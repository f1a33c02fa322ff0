/*
 * Reads CCMS monitoring data from an SAP system through JCo and turns it into browse XML, counter
 * values and alert tables. Each reader gets one BAPI function from the repository bound to the
 * instance's client, fills EXTERNAL_USER_NAME and often a TID structure, runs it on that client,
 * and treats a RETURN TYPE other than empty or "S" as failure. connect logs on and returns a
 * pooled client, which the constructor or setClient then binds along with a new repository;
 * releaseClient logs off and hands it back. makeBrowseTree walks monitor sets, their monitors and
 * each monitor tree, and emits nested objects plus counters whose ids are '|'-joined TIDs that
 * deCompressTID splits again. Static state read once at class load holds a debug switch, an
 * optional monitor-set filter and shared date formats.
 */
package com.melsaro.sitescope.sap.r3.ccms;

import COM.freshtech.Utils.TextUtilsBase;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.r3.ccms.data.PathOfMeasure;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;
import com.sap.mw.jco.util.SyncDateFormat;

import java.util.Date;
import java.util.HashMap;

/**
 * Connector for reading CCMS monitor sets, monitor trees, performance values and alerts
 * from a SAP R/3 system through JCO.
 */
public class SAPCCMSConnector {
	
	private static Log LOG = LogFactory.getEasyLog(SAPCCMSConnector.class);
	
	/**
	 * Set by setClient and cleared by releaseClient. Every instance BAPI call runs on this client.
	 */
	private JCO.Client _client = null;;
	
	/**
	 * Built over _client in setClient. createFunction looks up function templates here, while
	 * completeAlert, getTreeAlerts and getAlertDetails each build their own repository over the
	 * same client.
	 */
	private JCO.Repository _repository = null;
	
	/**
	 * Null means makeBrowseTree reads every monitor set; otherwise it reads only the set whose
	 * NAME matches this, ignoring case. Set only in the static initializer.
	 */
	private static String monitorSetToRead = null;
	
	/**
	 * Raw value of the SAPConnector.monitorSet property, an empty string when the property is
	 * absent.
	 */
	private static String inputMonitorSetToRead = null;
	
	/**
	 * Status levels returned by getAttributeValue, ordered from 1 to 3. Any status value outside
	 * this range is mapped to PERF_GREEN.
	 */
	public static final int PERF_GREEN = 1;
	
	public static final int PERF_YELLOW = 2;
	
	public static final int PERF_RED = 3;
	
	/**
	 * Sent as EXTCOMPANY, EXTPRODUCT, INTERFACE and VERSION in the BAPI_XMI_LOGON call made by
	 * connect. logoff sends EXT_INTERFACE again as INTERFACE.
	 */
	public static final String EXT_COMPANY = "Mercury";
	
	public static final String EXT_PRODUCT = "SiteScope";
	
	public static final String EXT_INTERFACE = "XAL";
	
	public static final String EXT_INTERFACE_VERSION = "1.0";

	/**
	 * Same text as the literal that the BAPI calls pass as EXTERNAL_USER_NAME.
	 */
	public static final String EXT_USER = "Anonymous";
	
	/**
	 * Indexes into the ten-element array returned by getPerfPropsForTID: index 8 holds VALUNIT and
	 * index 9 holds DECIMALS. getPerfValueForTID reads index 9 to place the decimal point.
	 */
	public static final int iUnitOfMeasure = 8;
	
	public static final int iDecimalPlace = 9;
	
	/**
	 * Only status() reads this, printing to standard output when it is true.
	 */
	private static boolean debug = false;
	
	/**
	 * Static formatters shared by both combineDateAndTime overloads.
	 */
	private static final SyncDateFormat dateISO;
	
	private static final SyncDateFormat timeISO;
	
	private static final SyncDateFormat dateTimeISO;

	static {
		
		// Read once at class load. Any value other than "true", ignoring case, leaves debug off.
		String debugFlag = System.getProperty("SAPConnector.debug", "false");
		if (debugFlag.equalsIgnoreCase("true")) {
			
			debug = true;
		}
		// The empty default makes a missing property and an empty value behave the same:
		// monitorSetToRead stays null.
		inputMonitorSetToRead = System.getProperty("SAPConnector.monitorSet", "");
		if (inputMonitorSetToRead.length() > 0) {
			
			monitorSetToRead = inputMonitorSetToRead;
		}
		
		dateISO = new SyncDateFormat("yyyy-MM-dd");
		timeISO = new SyncDateFormat("HH:mm:ss");
		// This pattern has no separator because combineDateAndTime concatenates the dateISO and
		// timeISO outputs directly before parsing.
		dateTimeISO = new SyncDateFormat("yyyy-MM-ddHH:mm:ss");
	}

	/**
	 * The argument must be a JCO.Client, such as the object returned by connect.
	 */
	public SAPCCMSConnector(Object client) {
		
		setClient(client);
	}

	// the client is passed as an Object and must be a JCO.Client
	public void setClient(Object client) {
		
		// Any other type throws ClassCastException. The repository is rebuilt so that function
		// templates are resolved against the newly bound client.
		_client = (JCO.Client) client;		
		_repository = new JCO.Repository("SiteScope", _client);		
	}
	
	/**
	 * Runs BAPI_SYSTEM_MS_GETLIST and returns its MONITOR_SETS table; makeBrowseTree reads the
	 * NAME column of each row. Returns null when the function cannot be created or found, or when
	 * RETURN reports an error.
	 */
	public JCO.Table getMonitorSets() {
		
		JCO.Function function = null;
		try {
			
			function = createFunction("BAPI_SYSTEM_MS_GETLIST", _repository);
			
		} catch (Exception ex) {
			
			LOG.error("Error while creating BAPI_SYSTEM_MS_GETLIST. Exception caught with the message: " + ex.getMessage());
			LOG.debug("Error while creating BAPI_SYSTEM_MS_GETLIST.", ex);
			return null;
		}
		
		if (function == null) {
			
			LOG.error("BAPI_SYSTEM_MS_GETLIST not found in SAP.");
			return null;
		}
		
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		// Exceptions thrown by execute are not caught here and reach the caller.
		_client.execute(function);
		
		JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
		// This test recurs after every execute in the class: an empty TYPE or "S" means success,
		// and any other TYPE, such as "E", logs MESSAGE and ends the method with its failure
		// value.
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
			
			LOG.error(returnStructure.getString("MESSAGE"));
			return null;
		}
		
		JCO.Table codes = function.getTableParameterList().getTable("MONITOR_SETS");
		
		return codes;
	}

	// returns null if the repository has no template for the function
	private static JCO.Function createFunction(String name, JCO.Repository rep) throws Exception {
		
		try {
			
			// The name is uppercased before lookup, so callers may pass it in any case.
			IFunctionTemplate ft = rep.getFunctionTemplate(name.toUpperCase());
			if (ft == null) {
				
				return null;
			}
			
			return ft.getFunction();
			
		} catch (Exception ex) {
			
			// Any lookup exception is replaced by a new Exception with this fixed message and no
			// cause, so callers log only that text.
			throw (new Exception("Problem retrieving JCO.Function object."));
		}
	}

	/**
	 * Runs BAPI_SYSTEM_MON_GETLIST and returns the MONITOR_NAMES table, or null on creation
	 * failure or an error RETURN.
	 */
	public JCO.Table getMonitorsForSet(String monitorSetName) {
		
		JCO.Function function = null;
		try {
			
			function = createFunction("BAPI_SYSTEM_MON_GETLIST", _repository);
			
		} catch (Exception ex) {
			
			LOG.error("BAPI_SYSTEM_MON_GETLIST not found in SAP. Exception caught with the message: " + ex.getMessage());
			LOG.debug("BAPI_SYSTEM_MON_GETLIST not found in SAP.", ex);
			return null;
		}
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		// When monitorSetName is null, MONI_SET_NAME is left unset. makeMonitorsTree calls this
		// with null and groups the rows by their MS_NAME column.
		if (monitorSetName != null) {
			JCO.Structure inputStructure = function.getImportParameterList().getStructure("MONI_SET_NAME");
			inputStructure.setValue(monitorSetName, "NAME");
		}
		_client.execute(function);
		JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
			
			LOG.error(returnStructure.getString("MESSAGE"));
			return null;
		}
		
		JCO.Table codes = function.getTableParameterList().getTable("MONITOR_NAMES");
		
		return codes;
	}

	/**
	 * Chooses a reader from the MTE class: 100 is a performance value, 101 a message log, 102 a
	 * status message, and 110 or 111 text. Text results are appended to str. The return is a PERF_
	 * level, which only the status path can change. Example: class "102" with SMSGVALUE "3" and an
	 * empty MSG returns PERF_RED and appends nothing. Class "100" returns PERF_GREEN with the
	 * formatted value appended.
	 */
	public int getAttributeValue(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mteClass, String mtIndex, String extIndex, StringBuffer str) {

		String value = "";
		String perfStatus = "";
		
		int result = PERF_GREEN;
		
		if (isPerformanceAttribute(mteClass)) {

			value = getPerfValueForTID(mtSysID, mtMcName, mtNumRange, mtUID, mteClass, mtIndex, extIndex);
		}
		else if (isMessageLogAttribute(mteClass)) {
			
			value = getMessageLogValueForTID(mtSysID, mtMcName, mtNumRange, mtUID, mteClass, mtIndex, extIndex);
		}
		else if (isStatusMessageAttribute(mteClass)) {
			
			perfStatus = getStatusMessageValueForTID(mtSysID, mtMcName, mtNumRange, mtUID, mteClass, mtIndex, extIndex, str);
		}
		else if (isTextAttribute(mteClass)) {
			
			value = getTextMessageValueForTID(mtSysID, mtMcName, mtNumRange, mtUID, mteClass, mtIndex, extIndex);
		}
		// unknown mtclass
		else {
		
			// An unknown class appends nothing and still returns PERF_GREEN.
			LOG.error("Unkown mteClass: " + mteClass);
		}
		
		// value stays empty on the status path and whenever a reader failed, so nothing is
		// appended then.
		if ( (value.length() != 0) ) {
		
			str.append(value);
		}
		
		if ( (perfStatus.length() != 0) ) {
		
			// status message text has already been appended by getStatusMessageValueForTID;
			// out-of-range status values default to green
			result = Integer.parseInt(perfStatus);
			// Examples: a status of "0" or "4" becomes PERF_GREEN, while "2" stays PERF_YELLOW. A
			// non-numeric status makes parseInt above throw NumberFormatException to the caller.
			if ( (result < PERF_GREEN) || (result > PERF_RED)) {
				
				result = PERF_GREEN;
			}
		}
		
		return result;
	}

	/**
	 * Runs BAPI_SYSTEM_MON_GETTREE for one monitor and returns TREE_NODES, whose MTCLASS,
	 * ALLEVINTRE, ALIDXINTRE, ALPARINTRE and name columns drive makeBrowseTree. Every failure is
	 * both logged and appended to errorStr, and null is returned.
	 */
	public JCO.Table getMonitorTree(String monitorSetName, String monitorName, StringBuffer errorStr) {

		if (LOG.isDebugEnabled()) {
			
			LOG.debug("monitorSetName = " + monitorSetName + ", monitorName = " + monitorName);
		}
		
		JCO.Function function = null;
		String functionNotFound = "BAPI_SYSTEM_MON_GETTREE not found in SAP.";
		
		try {
			
			function = createFunction("BAPI_SYSTEM_MON_GETTREE", _repository);
			
		} catch (Exception ex) {
			
			LOG.error(functionNotFound + ". Exception caught with the message: " + ex.getMessage());
			LOG.debug(functionNotFound, ex);
			errorStr.append(functionNotFound + ": " + ex.getMessage());
			return null;
		}
		
		if (function == null) {
			
			LOG.error(functionNotFound);
			errorStr.append(functionNotFound);
			return null;
		}
		
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		// One MONITOR_NAME structure carries both the monitor name and the monitor set name.
		JCO.Structure inputStructure = function.getImportParameterList().getStructure("MONITOR_NAME");
		inputStructure.setValue(monitorName, "MONI_NAME");
		inputStructure.setValue(monitorSetName, "MS_NAME");
		_client.execute(function);
		
		JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
		
			LOG.error(returnStructure.getString("MESSAGE"));
			errorStr.append(returnStructure.getString("MESSAGE"));
			return null;
		}
		
		JCO.Table codes = function.getTableParameterList().getTable("TREE_NODES");
		
		return codes;
	}

	// errors are appended to errorStr
	public JCO.Table getMonitorTreeTemplate(String monitorSetName, String monitorName, StringBuffer errorStr) {
		
		// Same flow as getMonitorTree but with BAPI_SYSTEM_MON_GETTEMPLATE. The returned
		// TEMPLATE_NODES rows supply the MTUID and NAME columns that longMTEName searches.
		JCO.Function function = null;
		String functionNotFound = "BAPI_SYSTEM_MON_GETTREE not found in SAP.";
		
		try {
			
			function = createFunction("BAPI_SYSTEM_MON_GETTEMPLATE", _repository);
		}
		catch (Exception ex) {

			LOG.error(functionNotFound + ". Exception caught with the message: " + ex.getMessage());
			LOG.debug(functionNotFound, ex);
			errorStr.append(functionNotFound + ": " + ex.getMessage());
			return null;
		}
		
		if (function == null) {

			LOG.error(functionNotFound);
			errorStr.append(functionNotFound);
			return null;
		}
		
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		
		JCO.Structure inputStructure = function.getImportParameterList().getStructure("MONITOR_NAME");
		inputStructure.setValue(monitorName, "MONI_NAME");
		inputStructure.setValue(monitorSetName, "MS_NAME");
		_client.execute(function);

		JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

			LOG.error(returnStructure.getString("MESSAGE"));
			errorStr.append(returnStructure.getString("MESSAGE"));
			return null;
		}
		
		JCO.Table codes = function.getTableParameterList().getTable("TEMPLATE_NODES");
		
		return codes;
	}

	private boolean isAttribute(String mtClass) {
		
		// default the boolean return
		boolean rc = false;
		// true iff mtClass isn't an empty string and is one of the attribute MTE classes (100 to 111)

		if (mtClass != null && mtClass.length() != 0) {
			
			 // Matching is an exact string comparison, so the class must arrive as one of these
			 // three-digit strings. Null or empty input returns false.
			 rc = (mtClass.equals("100") ||
					mtClass.equals("101") ||
					mtClass.equals("102") ||
					mtClass.equals("103") ||
					mtClass.equals("104") ||
					mtClass.equals("105") ||
					mtClass.equals("106") ||
					mtClass.equals("107") ||
					mtClass.equals("108") ||
					mtClass.equals("109") ||
					mtClass.equals("110") ||
					mtClass.equals("111"));
		}
		return rc;
	}

	/**
	 * Tests for class "070". pickAppropriateNameForMonObject uses it to decide whether the context
	 * name should replace a short name.
	 */
	private boolean isMonitoringObject(String mtClass) {
		
		// default the boolean return
		boolean rc = false;
		if (mtClass != null && mtClass.length() != 0) {
			
			rc = mtClass.equals("070");
		}
		return rc;
	}

	/**
	 * Tests for class "050". pickAppropriateNameForMonObject names such nodes "context:shortname".
	 */
	private boolean isVirtualNode(String mtClass) {

		// default the boolean return
		boolean rc = false;
		if (mtClass != null && mtClass.length() != 0) {

			rc = mtClass.equals("050");
		}
		return rc;
	}

	private boolean isPerformanceAttribute(String mtClass) {
		
		// default the boolean return
		boolean rc = false;
		// true iff mtClass isn't an empty string and is the Performance MTE class (class 100)
		if (mtClass != null && mtClass.length() != 0) {
			
			rc = mtClass.equals("100");
		}
		return rc;
	}
	
	/**
	 * Class "101" sends getAttributeValue to getMessageLogValueForTID.
	 */
	private boolean isMessageLogAttribute(String mtClass) {

		// default the boolean return
		boolean rc = false;
		if (mtClass != null && mtClass.length() != 0) {

			rc = mtClass.equals("101");
		}
		return rc;
	}
	
	/**
	 * Class "102" sends getAttributeValue to getStatusMessageValueForTID, the only path that sets
	 * a status level.
	 */
	private boolean isStatusMessageAttribute(String mtClass) {

		// default the boolean return
		boolean rc = false;
		if (mtClass != null && mtClass.length() != 0) {

			rc = mtClass.equals("102");
		}
		return rc;
	}
	
	/**
	 * Classes "110" and "111" send getAttributeValue to getTextMessageValueForTID.
	 */
	private boolean isTextAttribute(String mtClass) {
		
		// default the boolean return
		boolean rc = false;
		if (mtClass != null && mtClass.length() != 0) {

			rc = (mtClass.equals("110") || mtClass.equals("111"));
		}
		return rc;
	}

	/**
	 * Makes two BAPI calls: BAPI_SYSTEM_MTE_GETPERFCURVAL for the current value, then
	 * getPerfPropsForTID for its decimal count. Returns "" when the function is missing or RETURN
	 * reports an error. If an exception occurs, result keeps whatever it held at that point.
	 */
	public String getPerfValueForTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass,
			String mtIndex, String extIndex) {
		
		LOG.debug("==> Entering SAPCCMSConnector.getPerfValueForTID");
		JCO.Function function = null;
		JCO.Structure returnStructure = null;
		String result = "";
		try {
		
			function = createFunction("BAPI_SYSTEM_MTE_GETPERFCURVAL", _repository);
			if (function == null) {

				LOG.error("BAPI_SYSTEM_MTE_GETPERFCURVAL not found in SAP.");
				return "";
			}
			
			function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
			
			setTIDinFunction(function, mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
			_client.execute(function);
			
			returnStructure = function.getExportParameterList().getStructure("RETURN");
			if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

				LOG.error(returnStructure.getString("MESSAGE"));
				return "";
			}
			
			returnStructure = function.getExportParameterList().getStructure("CURRENT_VALUE");
			// ALRELEVVAL carries the value without a decimal point; the DECIMALS property places
			// it.
			result = returnStructure.getString("ALRELEVVAL");
			
			// now formatting result
			String props[] = getPerfPropsForTID(mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
			// When the properties call fails, props is null and the raw ALRELEVVAL text is
			// returned unscaled. A non-numeric DECIMALS makes formatValue throw; the catch below
			// logs it and the raw text is kept.
			if (props != null) {
				
				// place the decimal point according to the DECIMALS property
				result = formatValue(result, props[iDecimalPlace]);
			}

		} catch (Exception ex) {
			
			LOG.error("Unexpected Exception, while executing BAPI_SYSTEM_MTE_GETPERFCURVAL with the message: " + ex.getMessage());
			LOG.debug("Unexpected Exception, while executing BAPI_SYSTEM_MTE_GETPERFCURVAL", ex);
		}

		LOG.debug("<== Exiting SAPCCMSConnector.getPerfValueForTID");
		return result;
	}
	
	// each tid is a '|'-separated string of MTSYSID, MTCLASS, MTNUMRANGE, MTMCNAME, MTUID, MTINDEX, EXTINDEX
	public JCO.Table getAlertDataForTIDs(String[] tids) {

		// Fills the TREE_NODES table with one row per tid, runs BAPI_SYSTEM_MT_GETALERTDATA, and
		// returns its ALERT_DATA table. Returns null on a missing function, an error RETURN or any
		// exception.
		JCO.Function function = null;
		JCO.Structure returnStructure = null;
		JCO.Table codes = null;
		try {
			
			function = createFunction("BAPI_SYSTEM_MT_GETALERTDATA", _repository);
			if (function == null) {
				
				LOG.error("BAPI_SYSTEM_MT_GETALERTDATA not found in SAP.");
				return null;
			}
			function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
			
			codes = function.getTableParameterList().getTable("TREE_NODES");
			for (int i = 0; i < tids.length; i++) {
				
			   // appendRow moves the table cursor to the new row, so the setValue calls below fill
			   // that row.
			   codes.appendRow();
			   // A tid with fewer than seven parts throws an index exception, which the catch
			   // below turns into null.
			   String[] tid_parts = TextUtilsBase.split(tids[i], "|");
			   codes.setValue(tid_parts[0], "MTSYSID");
			   codes.setValue(tid_parts[1], "MTCLASS");
			   codes.setValue(tid_parts[2], "MTNUMRANGE");
			   codes.setValue(tid_parts[3], "MTMCNAME");
			   codes.setValue(tid_parts[4], "MTUID");
			   codes.setValue(tid_parts[5], "MTINDEX");
			   codes.setValue(tid_parts[6], "EXTINDEX");
			}
			// The filled table is written back as the TREE_NODES parameter before execute.
			function.getTableParameterList().setValue(codes, "TREE_NODES");
			_client.execute(function);
			
			returnStructure = function.getExportParameterList().getStructure("RETURN");
			if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
				
				LOG.error(returnStructure.getString("MESSAGE"));
				return null;
			}
			
			// codes now refers to the output table, which replaces the input rows as the return
			// value.
			codes = function.getTableParameterList().getTable("ALERT_DATA");
			
		} catch (Exception ex) {
			
			LOG.error("Unexpected exception while executing BAPI_SYSTEM_MT_GETALERTDATA with the message: " + ex.getMessage());
			LOG.debug("Unexpected exception while executing BAPI_SYSTEM_MT_GETALERTDATA", ex);
			return null;
		}
		
		return codes;
	}
	
	/**
	 * Runs BAPI_SYSTEM_MTE_GETPERFPROP and copies ten fields of PROPERTIES into a fixed-position
	 * array: 0 RELVALTYPE, 1 THRESHDIR, 2 to 5 the four thresholds, 6 MSGCLASS, 7 MSGID, 8
	 * VALUNIT, 9 DECIMALS. Returns null on any failure, never a partly filled array.
	 */
	public String[] getPerfPropsForTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass,
			  String mtIndex, String extIndex) {
	
	if (LOG.isDebugEnabled()) {
		LOG.debug("==> Entering SAPCCMSConnector.getPerfPropsForTID with the following parameters:");
		LOG.debug("    mtSysID = " + mtSysID);
		LOG.debug("    mtMcName = " + mtMcName);
		LOG.debug("    mtNumRange = " + mtNumRange);
		LOG.debug("    mtUID = " + mtUID);
		LOG.debug("    mtClass = " + mtClass);
		LOG.debug("    mtIndex = " + mtIndex);
		LOG.debug("    extIndex = " + extIndex);
	}
	
	JCO.Function function = null;
	JCO.Structure returnStructure = null;
	// The size of 10 matches the highest index used, iDecimalPlace, which is 9.
	String result[] = new String[10];
	try {
		
		function = createFunction("BAPI_SYSTEM_MTE_GETPERFPROP", _repository);
		if (function == null)  {
			
			LOG.error("BAPI_SYSTEM_MTE_GETPERFPROP not found in SAP.");
			return null;
		}
		
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		
		setTIDinFunction(function, mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
		_client.execute(function);
		
		returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

			LOG.error(returnStructure.getString("MESSAGE"));
			return null;
		}
		
		// The variable is reused: from here it holds the PROPERTIES export structure, not RETURN.
		returnStructure = function.getExportParameterList().getStructure("PROPERTIES");
		result[0] = returnStructure.getString("RELVALTYPE");
		result[1] = returnStructure.getString("THRESHDIR");
		result[2] = returnStructure.getString("TRESHG2Y");
		result[3] = returnStructure.getString("TRESHY2R");
		result[4] = returnStructure.getString("TRESHY2G");
		result[5] = returnStructure.getString("TRESHR2Y");
		result[6] = returnStructure.getString("MSGCLASS");
		result[7] = returnStructure.getString("MSGID");
		result[8] = returnStructure.getString("VALUNIT");
		result[9] = returnStructure.getString("DECIMALS");
		
	} catch (Exception ex) {
	
		LOG.error("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETPERFPROP with the message: " + ex.getMessage());
		LOG.debug("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETPERFPROP", ex);
		return null;
	}
	
	if (LOG.isDebugEnabled()) {
		
		LOG.debug("<== Exiting SAPCCMSConnector.getPerfPropsForTID with the following result:");
		LOG.debug("    result = " + result);
	}

	return result;
	}

	/**
	 * Runs BAPI_SYSTEM_MTE_GETMLCURVAL and returns the MSG field of XMI_MSG_EXT. The raw MSGTEXT
	 * is only printed through status when debug is on. Every failure returns "", because result is
	 * assigned only in the last step.
	 */
	public String getMessageLogValueForTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass,
			String mtIndex, String extIndex) {
	
	JCO.Function function = null;
	JCO.Structure returnStructure = null;
	
	String result = "";
	try {
		
		function = createFunction("BAPI_SYSTEM_MTE_GETMLCURVAL", _repository);
		if (function == null) {
			
			LOG.error("BAPI_SYSTEM_MTE_GETMLCURVAL not found in SAP.");
			return "";
		}
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		
		setTIDinFunction(function, mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
		_client.execute(function);
		
		returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
			
			LOG.error(returnStructure.getString("MESSAGE"));
			return "";
		}
		
		returnStructure = function.getExportParameterList().getStructure("XMI_MSG_RAW");
		// Diagnostic output only; it never affects the return value.
		status("MsgLog text: " + returnStructure.getString("MSGTEXT"));
		returnStructure = function.getExportParameterList().getStructure("XMI_MSG_EXT");
		status("MsgLogExt: " + returnStructure.getString("MSG"));
		result = returnStructure.getString("MSG");
		
		} catch (Exception ex) {
			
			LOG.error("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETMLCURVAL with the message: " + ex.getMessage());
			LOG.debug("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETMLCURVAL", ex);
		}
		
		return result;
	}

	// appends the status message text to str and returns the status value
	public String getStatusMessageValueForTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass,
			String mtIndex, String extIndex, StringBuffer str) {
	
	// Runs BAPI_SYSTEM_MTE_GETSMVALUE and returns SMSGVALUE as text. As a side effect it appends
	// MSG to str, or "Ok" when MSG is empty and the value is "1" or "0". Any failure returns ""
	// and appends nothing, which getAttributeValue turns into PERF_GREEN. Example: SMSGVALUE "2"
	// with MSG "High load" appends "High load" and returns "2".
	JCO.Function function = null;
	JCO.Structure returnStructure = null;
	
	String result = "";
	String perfColor = "";
	try {
		
		function = createFunction("BAPI_SYSTEM_MTE_GETSMVALUE", _repository);
		if (function == null) {
		
			LOG.error("BAPI_SYSTEM_MTE_GETSMVALUE not found in SAP.");
			return "";
		}
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		
		setTIDinFunction(function, mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
		_client.execute(function);
		
		returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

			LOG.error(returnStructure.getString("MESSAGE"));
			return "";
		}
		
		returnStructure = function.getExportParameterList().getStructure("VALUE");
		perfColor = returnStructure.getString("SMSGVALUE");
		result = returnStructure.getString("MSG");
	
	} catch (Exception ex) {
		
		LOG.error("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETSMVALUE with the message: " + ex.getMessage());
		LOG.debug("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETSMVALUE", ex);
		return "";
	}

	// The append happens only after a successful call, because every failure path above returns
	// first.
	if (result.length() != 0) {
		
		str.append(result);
		
	}
	else if (perfColor.equals("1") || perfColor.equals("0")) {
		
		str.append("Ok");
	}

	return perfColor;
	}

	/**
	 * Runs BAPI_SYSTEM_MTE_GETTXTPROP and returns the TEXT field of its PROPERTIES structure, or
	 * "" on any failure.
	 */
	public String getTextMessageValueForTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass,
			String mtIndex, String extIndex) {
	
	JCO.Function function = null;
	JCO.Structure returnStructure = null;
	String value = "";
	try {
		
		function = createFunction("BAPI_SYSTEM_MTE_GETTXTPROP", _repository);
		if (function == null) {
			
			LOG.error("BAPI_SYSTEM_MTE_GETTXTPROP not found in SAP.");
			return "";
		}
		function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
		
		setTIDinFunction(function, mtSysID, mtMcName, mtNumRange, mtUID, mtClass, mtIndex, extIndex);
		_client.execute(function);

		returnStructure = function.getExportParameterList().getStructure("RETURN");
		if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

			LOG.error(returnStructure.getString("MESSAGE"));
			return "";
		}
		
		returnStructure = function.getExportParameterList().getStructure("PROPERTIES");
		
		value = returnStructure.getString("TEXT");

	} catch (Exception ex) {
		
		LOG.error("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETTXTPROP with the message: " + ex.getMessage());
		LOG.debug("Unexpected Exception while executing BAPI_SYSTEM_MTE_GETTXTPROP", ex);
		return "";
	}

	return value;
	}

	/**
	 * Runs BAPI_SYSTEM_MTE_GETGENPROP and builds a PathOfMeasure from the given system ID and
	 * context name plus the returned OBJECTNAME and SHORTNAME. Returns null on creation failure or
	 * an error RETURN. Exceptions from execute are not caught here.
	 */
	public PathOfMeasure getPathOfMeasureForTID(String mtsysid, String mtmcname, String mtnumrange, 
			 String mtuid, String mtclass, String mtindex, String extindex)  {
	
	JCO.Function function = null;
	JCO.Structure returnStructure = null;
	
	try {
		
		function = createFunction("BAPI_SYSTEM_MTE_GETGENPROP", _repository);
	} catch (Exception e) {
		
		LOG.error("exception while creating BAPI_SYSTEM_MTE_GETGENPROP from the repository. Exception caught with the message: " + e.getMessage());
		LOG.debug("exception while creating BAPI_SYSTEM_MTE_GETGENPROP from the repository", e);
		return null;
	}
	
	if (function == null) {
		
		LOG.error("BAPI_SYSTEM_MTE_GETGENPROP not found in SAP.");
		return null;
	}
	function.getImportParameterList().setValue("Anonymous", "EXTERNAL_USER_NAME");
	
	setTIDinFunction(function, mtsysid, mtmcname, mtnumrange, mtuid, mtclass, mtindex, extindex);
	_client.execute(function);

	returnStructure = function.getExportParameterList().getStructure("RETURN");
	if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

		LOG.error(returnStructure.getString("MESSAGE"));
		return null;
	}
	
	returnStructure = function.getExportParameterList().getStructure("GENERAL_INFO");
	String objectname = returnStructure.getString("OBJECTNAME");
	String mtnameshrt = returnStructure.getString("SHORTNAME");
	
	return new PathOfMeasure(mtsysid, mtmcname, objectname, mtnameshrt);
	}

	// inserts a decimal point so that the value has decimalPlaces digits after it,
	// padding with leading zeros where needed
	private String formatValue(String value, String decimalPlaces) {
		
		// Examples: value "12345" with decimals "2" gives "123.45"; "5" with "3" is padded to
		// "005" and gives "0.005"; "45" with "2" gives "0.45". A decimals of "0" or less returns
		// the value unchanged.
		String result = value;
		
		if (value == null || decimalPlaces == null) {
			
			return null;
		}
		
		// A non-numeric decimals string throws NumberFormatException to the caller.
		int decimals = Integer.parseInt(decimalPlaces);
		if (decimals > 0) {
			
			int valueLen = result.length();
			if (decimals > valueLen) {
				
				for (int i = 0; i < decimals-valueLen; i++) {
					
					result = "0" + result;
				}
			}
			
			// After padding, the length is at least decimals, so the position is never negative.
			// Zero means every digit is fractional.
			int decimalPosition = (result.length() - decimals);
			if (decimalPosition == 0) {
				
				result = "0." + result;
			}
			else {
				
				result = result.substring(0, decimalPosition) + "." + result.substring(decimalPosition);
			}
		}
		
		return result;
	}

	/**
	 * Names a non-attribute node when browsing with context names. The default is MTNAMESHRT. For
	 * a class "070" node whose short name equals its object name, the context name is used instead
	 * when it differs from the name recorded for the parent. A class "050" node becomes
	 * "context:shortname". parents maps a node's ALIDXINTRE to its MTMCNAME and is filled by
	 * makeBrowseTree.
	 */
	private String pickAppropriateNameForMonObject(JCO.Table node, HashMap parents) {
		
		LOG.debug("==> Entering pickAppropriateNameForMonObject");
		String contextName = node.getString("MTMCNAME");
		String shortName = node.getString("MTNAMESHRT");
		String objectName = node.getString("OBJECTNAME");
		String mtClass = node.getString("MTCLASS");
		String result = shortName;
		
		if (LOG.isDebugEnabled()) {
			
			LOG.debug("    contextName = " + contextName);
			LOG.debug("    shortName = " + shortName);
			LOG.debug("    objectName = " + objectName);
			LOG.debug("    mtClass = " + mtClass);
			LOG.debug("    parents = " + parents);
		}

		// result has a default value of shortName
		if (isMonitoringObject(mtClass)) {
			
			if (shortName.equals(objectName)) {
				
				// The node's ALPARINTRE is the key of its parent's entry. Example: a node whose
				// short and object names are both "Disk", with context "sysA" and a parent
				// recorded as "sysB", is named "sysA".
				String parentName = (String) parents.get(node.getString("ALPARINTRE"));
				if (!parentName.equals(contextName)) {
					
					result = contextName;
				}
			}
		}
		else if (isVirtualNode(mtClass)) {
			
			result = contextName + ":" + shortName;
		}
		
		LOG.debug("<== Exiting pickAppropriateNameForMonObject");
		return result;
	}
	
	/**
	 * Fills the TID import structure that the per-MTE BAPIs share. Callers set EXTERNAL_USER_NAME
	 * before this and execute after it. The argument order differs from the field order: mtMcName
	 * comes second as an argument but is the fourth field set.
	 */
	private void setTIDinFunction(JCO.Function function, String mtSysID, String mtMcName, String mtNumRange,
			   String mtUID, String mtClass, String mtIndex, String extIndex) {
		
		JCO.Structure inputStructure = function.getImportParameterList().getStructure("TID");
		inputStructure.setValue(mtSysID, "MTSYSID");
		inputStructure.setValue(mtClass, "MTCLASS");
		inputStructure.setValue(mtNumRange, "MTNUMRANGE");
		inputStructure.setValue(mtMcName, "MTMCNAME");
		inputStructure.setValue(mtUID, "MTUID");
		inputStructure.setValue(mtIndex, "MTINDEX");
		inputStructure.setValue(extIndex, "EXTINDEX");
	}

	/**
	 * Builds the browse XML: <browse_data>, one object per monitor set, one object per monitor,
	 * nested objects for non-attribute nodes, and a counter for each performance attribute, whose
	 * id is the compressTID of its TID fields. Attributes of other classes emit nothing but still
	 * count when tags are closed. A failure to list monitor sets or monitors, or a null tree,
	 * returns "" rather than partial XML; the list failures are also appended to errorStr.
	 */
	public String makeBrowseTree( StringBuffer errorStr, boolean useCounterNamesLikeInSAPGUI) {

		String xml = "";
		StringBuffer sb = null;
		JCO.Table monitorSetList = null;
		JCO.Table monitorList = null;
		JCO.Table monitorTree = null;
		JCO.Table monitorTreeTemplate = null;
		// Reset for each monitor below, so parent names from one tree never leak into another.
		HashMap parents = new HashMap();

		sb = new StringBuffer();
		sb.append("<browse_data>");

		monitorSetList = getMonitorSets();
		if (monitorSetList == null) {

			LOG.error("Error retrieving the list of Monitor Sets");
			errorStr.append("Error retrieving the list of Monitor Sets");
			return "";
		}
		
		// iterate over Monitor Set list
		for (int i = 0; i < monitorSetList.getNumRows(); i++) {
			
			// JCO tables are read through a row cursor, so setRow must come before each getString.
			monitorSetList.setRow(i);
			String msName = monitorSetList.getString("NAME");
			
			// only the monitor set given by SAPConnector.monitorSet is read, if set
			if (monitorSetToRead == null || msName.equalsIgnoreCase(monitorSetToRead)) {
				
				// Names go into double-quoted attributes, so they are encoded before insertion.
				String newMsName = xmlEncode(msName);
				sb.append("<object name=\"" + newMsName + "\">");
					
				// do a lookup for the Monitor Sets Monitors
				monitorList = getMonitorsForSet(msName);
				if (monitorList == null) {

					LOG.error("Error retrieving the Monitors for Monitor Set " + msName);
					errorStr.append("Error retrieving the Monitors for Monitor Set " + msName);
					return "";
				}
				for (int j = 0; j < monitorList.getNumRows(); j++) {
					
					monitorList.setRow(j);
						
					// clearing out the map at the beginning of each loop iteration
					parents = new HashMap();
					
					String mName = monitorList.getString("MONI_NAME");
								
					String newMName = xmlEncode(mName);
					sb.append("<object name=\"" + newMName + "\">");
						
					// these find the MTElements for the Monitor for the Monitor Set
					monitorTree = getMonitorTree(msName, mName, errorStr);
					// The template is fetched for every monitor, although only the
					// useCounterNamesLikeInSAPGUI branch reads it.
					monitorTreeTemplate = getMonitorTreeTemplate(msName, mName, errorStr);
					if (LOG.isDebugEnabled()) {

						LOG.debug("Monitor Set Name = " + msName);
						LOG.debug("Monitor Name = " + mName);
						LOG.debug(monitorTree);
						LOG.debug(monitorTreeTemplate);
					}
					
					if (monitorTree == null) {

						LOG.error("Error retrieving the monitorTree for Monitor Set " + msName + ", Monitor " + mName);
						return "";
					}
					
					int prevMTLevel = 0;
					String mteClass = "";

					String prevMteClass = "";
					String prevShortName = "";
					
					// row 0 is the root; the remaining rows are iterated below
					monitorTree.setRow(0);
					// Records the root's index with its context name so that its direct children
					// can be compared by pickAppropriateNameForMonObject. No tag is emitted for
					// the root row; the monitor object opened above stands for it.
					parents.put(monitorTree.getString("ALIDXINTRE"), monitorTree.getString("MTMCNAME"));
					
					for (int k = 1; k < monitorTree.getNumRows(); k++) {
						
						monitorTree.setRow(k);
						
						mteClass = monitorTree.getString("MTCLASS");

						// choose either long or short counter names for the MTEs
						String nodeName;
						// This branch takes names from the template or MTNAMESHRT and does not
						// apply the duplicate-name handling of the other branch.
						if ( useCounterNamesLikeInSAPGUI	 ) {
							
							// "Use Counter Names Like in CCMS Browser/SAPGUI" selected
							if ( shouldUseLongMTEName(monitorTree) ) {
								
								// take the name defined on the Template tree
								nodeName = longMTEName(monitorTree, monitorTreeTemplate);
							} 
							else {
								
								// otherwise, we just use the MTNAMESHRT
								nodeName = monitorTree.getString("MTNAMESHRT");
							}

						} else {
							
							// "Use Counter Names Like in CCMS Browser/SAPGUI" cleared 
						  	// (and have Monitor Context (MTMCNAME) prepended). Normal behavior.
							if (isAttribute(mteClass)) {
							
								nodeName = monitorTree.getString("MTNAMESHRT");
							}
							else {
							
								nodeName = pickAppropriateNameForMonObject(monitorTree, parents);
							}
							// Duplicates are detected only between consecutive attributes, by
							// comparing prevShortName, the final name chosen for the previous row.
							// Example: two consecutive counters named "CPU" in contexts A and B
							// become "A\CPU" (rewritten in sb) and "B\CPU".
							if (isAttribute(prevMteClass) && isAttribute(mteClass)) {
								
								if (prevShortName.equals(nodeName)) {
								// When two counters in a row have the same name, the name of the
								// previous one (the last one written to the string) is fixed to use
								// its context name, assuming the old name appears at the end of the
								// current string. The current one is prefixed the same way.
					
									monitorTree.setRow(k-1);
									// fixNonUniqueName reads the previous row's fields, so the
									// cursor is moved back and then restored before the current
									// row is read again.
									fixNonUniqueName(sb, monitorTree);
									monitorTree.setRow(k);
									// Now continue with the process
									nodeName = monitorTree.getString("MTMCNAME") + "\\" + nodeName;
								}
							}
						} 
						
						String newNodeName = xmlEncode(nodeName);
						
						// close the parent tags left open by the lower level MTEs, using the
						// ALLEVINTRE field to determine the level of the tree
						String mtLevel = monitorTree.getString("ALLEVINTRE");
						
						// A non-numeric ALLEVINTRE throws NumberFormatException out of this
						// method.
						int currMTLevel = Integer.parseInt(mtLevel);
						// A positive difference means the tree climbed back up. Example: objects
						// open at levels 2 and 3, an attribute at level 4, then a node at level 2
						// give diffLevels 2: two tags are closed, and no extra close follows
						// because the previous row was an attribute.
						int diffLevels = prevMTLevel - currMTLevel;
						
						if (diffLevels > 0) {

							for (int x = 0; x < diffLevels; x++) {

								sb.append("</object>");
							}
						}

						// An object tag is left open until the next row. A row at the same or a
						// higher level closes it here, while a deeper row keeps it open as that
						// row's parent.
						if (!isAttribute(prevMteClass) && diffLevels >= 0) {

							// last MTE was not an attribute and we didn't drill down
							sb.append("</object>");
						}

						// Attributes never open a tag, so nothing is left open for them.
						if (isAttribute(mteClass)) {
													
							// only performance attributes are added as counters
							if (isPerformanceAttribute(mteClass)) {
								
								// The context name is encoded because the id is placed in an XML
								// attribute; the other six fields are inserted as they are.
								String id = compressTID(monitorTree.getString("MTSYSID"), 
										xmlEncode(monitorTree.getString("MTMCNAME")), monitorTree.getString("MTNUMRANGE"), 
										monitorTree.getString("MTUID"), mteClass, monitorTree.getString("MTINDEX"), 
										monitorTree.getString("EXTINDEX"));
						
								sb.append("<counter name=\"" + newNodeName + "\" id=\"" + id + "\"></counter>");
							}
						} 
						else  {
							
							// This tag stays open and is closed by a later row or by the code
							// after the loop. The node's index is registered with its context name
							// for its children.
							sb.append("<object name=\"" + newNodeName + "\">");
							String parentName = monitorTree.getString("MTMCNAME");
							parents.put(monitorTree.getString("ALIDXINTRE"), parentName);
						}
						// These three values carry the state needed to close tags and detect
						// duplicates on the next row.
						prevMTLevel = currMTLevel;
						prevMteClass = mteClass;
						prevShortName = nodeName;
					}
										
					// prevMTLevel is still 0 only when no row after the root set a level above
					// zero, so only the monitor object is left to close.
					if (prevMTLevel == 0) {

						// There was only one node on the monitor tree
						sb.append("</object>");
					} 
					else {
						
						// The last node's own tag is still open when it was not an attribute. The
						// loop below then adds prevMTLevel - 1 closing tags to unwind the
						// enclosing levels.
						if (!isAttribute(mteClass)) {

							sb.append("</object>");
						}

						for (int y = 1; y < prevMTLevel; y++) {

							sb.append("</object>");
						}
					}
				}
				
				// this is the end of the monitor set
				sb.append("</object>");
			}
		}
		
		// Reached only when every monitor set and monitor was read; each early failure above
		// returns "" instead.
		sb.append("</browse_data>");
		xml = sb.toString();
		
		return xml;
	}

	/*
	 * Returns true if the long (template) name should be used for the current node:
	 * when the node has no parent, or when its parent is a context header (class 199)
	 * and the node itself is not one. The table row is restored before returning.
	 */
	private boolean shouldUseLongMTEName(JCO.Table treeTable) {

		// ret stays false if the check below throws, and the finally block still restores the
		// cursor.
		boolean ret = false;
		int currentIndex = treeTable.getRow();
		// ALPARINTRE is treated as a 1-based row number: 5 means row 4. A value of 0 gives -1,
		// which is the no-parent case.
		int parentIndex = treeTable.getInt("ALPARINTRE") - 1;
		if (parentIndex < 0) {

			// if there's no parent then we return true (base of tree)
			return true;
		}
		else {
			
			try {

				if (treeTable.getString("MTCLASS").equals("199")) {

					// don't include Context-Headers
					ret = false;
				} 
				else {
					
					// The cursor is moved to the parent row here; the finally block puts it back
					// so that the caller's loop keeps its current row.
					treeTable.setRow(parentIndex);
					if (treeTable.getString("MTCLASS").equals("199")) {

						ret = true;
					}
				}
			} 
			catch (Throwable e) {
				
				LOG.error("Exception while checking the parent of node number " + currentIndex);
				LOG.debug("Exception while checking the parent of node number " + currentIndex, e);
			} 
			finally {
				
				treeTable.setRow(currentIndex);
			}
		}
		
		return ret;
	}

	private String longMTEName(JCO.Table monitorTree, JCO.Table monitorTreeTemplate) {

		// "UNKNOWN" survives only when an exception interrupts the search; a plain miss falls back
		// to MTNAMESHRT.
		String ret = "UNKNOWN";
		// the search continues after the template row where the previous search stopped
		int currentTemplateRow = monitorTreeTemplate.getRow() + 1;
		int templateRowsNumber = monitorTreeTemplate.getNumRows();
		try {

			// Tree and template rows are matched by MTUID alone.
			String mtuid = monitorTree.getString("MTUID");
			boolean found = false;
			for (int i = currentTemplateRow; i < templateRowsNumber; i++) {

				monitorTreeTemplate.setRow(i);
				// The cursor stays on the matching row, so the next call starts after it. This
				// relies on the template listing nodes in the same order as the tree.
				if (monitorTreeTemplate.getString("MTUID").equals(mtuid)) {

					found = true;
					break;
				}
			}

			if (found) {

				ret = monitorTreeTemplate.getString("NAME");
			} 
			else {

				LOG.error("Monitor Tree element with id " + mtuid + " not found in the template tree.");
				// On a miss, the cursor is moved to the first row searched and the short name is
				// returned.
				monitorTreeTemplate.setRow(currentTemplateRow);
				ret = monitorTree.getString("MTNAMESHRT");
			}
		} 
		catch (Throwable e) {
			
			LOG.error("Exception while trying to retrieve the long name for the MTE element in row number " + monitorTree.getRow());
			LOG.error("Exception while trying to retrieve the long name for the MTE element in row number " + monitorTree.getRow(), e);
		}

		return ret;
	}
	
	/**
	 * Joins seven TID fields with '|' in this order: system ID, context name, number range, UID,
	 * class, index, external index. makeBrowseTree uses the result as the counter id.
	 */
	private String compressTID(String mtSysID, String mtMcName, String mtNumRange, String mtUID, String mtClass, String mtIndex, String extIndex)
	{
	    String tid = mtSysID + "|" + mtMcName + "|" + mtNumRange + "|" + mtUID + "|" +mtClass + "|" + mtIndex + "|" + extIndex;
	    return tid;
	}
	
	// replaces the last occurrence of the row's short name in str with "context\shortname"
	private void fixNonUniqueName(StringBuffer str, JCO.Table row) {

		String oldName = row.getString("MTNAMESHRT");
                // Uses the same "context\shortname" form that makeBrowseTree gives to the current
                // duplicate.
                String newName = row.getString("MTMCNAME") + "\\" + row.getString("MTNAMESHRT");
		
		String buffer = str.toString();
		// lastIndexOf searches back from the end of the buffer, so it finds the most recently
		// written occurrence of the name.
		int oldStart = buffer.lastIndexOf(oldName,buffer.length());
		try {
			
			str.replace(oldStart, oldStart+oldName.length(), newName);
		
		} catch (Exception e) {
			
			// ignored: the old name was not found
		}
	}

	/**
	 * Splits a '|'-joined id into its parts, which come back in the order compressTID wrote them.
	 */
	public String[] deCompressTID(String tidString)
	{	
	    String[] tid = TextUtilsBase.split(tidString, "|");
	    return tid;
	}
	
	/**
	 * Escapes &, ", > and < for use in the double-quoted attributes of the browse XML. Apostrophes
	 * are left as they are. Example: a&b<c becomes a&amp;b&lt;c.
	 */
	public static String xmlEncode(String s) {
		
		String target = "&";
		String replace = "&amp;";
		String source = s;
		int index = -1;
		// Ampersands are escaped first and the search resumes after each inserted "&amp;", so that
		// it is not re-escaped and the entities added below are not double-escaped.
		while ( (index = source.indexOf(target, index + 1)) != -1) {
			
			source = source.substring(0, index) + replace + source.substring(index + target.length());
		}
		
		// The other three characters are replaced only after the ampersand pass, so the & inside
		// the new entities is not escaped again.
		source = TextUtilsBase.replaceString(source, "\"", "&quot;");
		source = TextUtilsBase.replaceString(source, ">", "&gt;");
		source = TextUtilsBase.replaceString(source, "<", "&lt;");
		
		return source;
	}
	
	/**
	 * Reverses xmlEncode for the four entities it produces; any other entity text is left
	 * unchanged.
	 */
	public static String xmlDecode(String s)
	{
		String source = s;
		String target = "&amp;";
		String replace = "&";
		int index = -1;
		// Ampersands are decoded first, so text such as "&amp;lt;" decodes to "<" rather than
		// "&lt;".
		while ((index = source.indexOf(target, index+1)) != -1) {
			
			source = source.substring(0, index) + replace + source.substring(index + target.length());
		}
		
		source = TextUtilsBase.replaceString(source,"&quot;", "\"");
		source = TextUtilsBase.replaceString(source,"&gt;", ">");
		source = TextUtilsBase.replaceString(source,"&lt;", "<");
		
		return source;
	}
	
	/**
	 * Connects to a SAP system and logs on through the BAPI method BAPI_XMI_LOGON.
	 * Errors are appended to errorStr.
	 * @param server
	 * @param user
	 * @param pw
	 * @param clientNum
	 * @param systemNum
	 * @param routerStr
	 * @param errorStr
	 * @return the connected JCO.Client, or null on failure
	 */
	public static Object connect(String server, String user, String pw, String clientNum, String systemNum, String routerStr, StringBuffer errorStr) {
		
		// Stays null unless logon succeeds. The finally block uses that to decide whether the
		// pooled client goes back to the pool.
		Object returnValue = null;
		JCO.Client client = null;
		try {
			
			// A null client returns null here without adding anything to errorStr.
			client = getClient(server, user, pw, clientNum, systemNum, routerStr);
			if (client == null) {
				
				return null;
			}
			
			// A temporary repository is used because no connector instance exists yet. The caller
			// later binds the returned client through the constructor or setClient, which builds
			// its own repository.
			JCO.Repository repository = new JCO.Repository("SiteScope", client);
			// An exception from createFunction is caught below and reported as a logon failure.
			JCO.Function function = createFunction("BAPI_XMI_LOGON", repository);
			if (function == null) {
				
				LOG.error("BAPI_XMI_LOGON not found in SAP.");
				errorStr.append("BAPI_XMI_LOGON not found in SAP.");
				return null;
			}
			
			function.getImportParameterList().setValue(EXT_COMPANY, "EXTCOMPANY");
			function.getImportParameterList().setValue(EXT_PRODUCT, "EXTPRODUCT");
			function.getImportParameterList().setValue(EXT_INTERFACE, "INTERFACE");
			function.getImportParameterList().setValue(EXT_INTERFACE_VERSION, "VERSION");
			
			client.execute(function);
			
			JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
			// When logon fails, null is returned and the pooled client obtained above is released
			// below.
			if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
				
				LOG.error(returnStructure.getString("MESSAGE"));
				errorStr.append(returnStructure.getString("MESSAGE"));
			}
			else {
				
				returnValue = client;
			}
		} 
		catch (Exception ex) {
			
			LOG.error("Failed logging onto SAP system " + server + " with user " + user + ". Exception caught with the message: " + ex.getMessage());
			LOG.debug("Failed logging onto SAP system " + server + " with user " + user, ex);
			errorStr.append("Failed logging onto SAP system " + server + " with user " + user);
		}
		finally {
			
			if (returnValue == null && client != null) {
				
				JCO.releaseClient(client);
			}
		}
		
		return returnValue;
	}

	/**
	 * Logs off before returning the client to the pool, then clears both fields so that a second
	 * call does nothing.
	 */
	public void releaseClient() {
		
		if (_client != null) {
			
			logoff();
			JCO.releaseClient(_client);
			_client = null;
			_repository = null;
		}
	}

	/**
	 * Failures here are only logged, so releaseClient always goes on to release the client.
	 */
	public void logoff() {
		
		try {
			
			JCO.Function function = createFunction("BAPI_XMI_LOGOFF", _repository);
			if (function == null) {

				LOG.error("BAPI_XMI_LOGOFF not found in SAP.");
				return;
			}
			function.getImportParameterList().setValue(EXT_INTERFACE, "INTERFACE");
			_client.execute(function);
			JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
			if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {

				LOG.error(returnStructure.getString("MESSAGE"));
			}
		} 
		catch (Exception ex) {
			
			LOG.error("Failed logging off SAP system. Exception caught with the message: " + ex.getMessage());
			LOG.debug("Failed logging off SAP system. ", ex);
		}
	}

	/**
	 * Gets a client from a JCO pool keyed by host, user, client number and system number, and
	 * creates the pool on first use with up to 20 connections and language "en". The password is
	 * not part of the key, so a later call with the same key reuses the existing pool.
	 */
	private static JCO.Client getClient(String server, String user, String pw, String clientNum, String systemNum, String routerStr) {
		
		JCO.Client client = null;
		
		String host = server;
		// if a router is specified, it is prepended to the server, e.g.
		// /H/saprouter.example/H/
		if (routerStr != null && routerStr.length() != 0) {
			
			// Only routerStr is trimmed; the server name is appended as given.
			host = routerStr.trim() + server;
		}
		
		// Example: host "HostA", user "Admin", client "100" and system "00" give the pool name
		// "hosta:admin:100:00".
		String poolName = host.toLowerCase() + ":" + user.toLowerCase() + ":" + clientNum + ":" + systemNum;
		JCO.Pool pool = JCO.getClientPoolManager().getPool(poolName);
		if (pool == null) {
			
			JCO.addClientPool(poolName, 20, clientNum, user, pw, "en", host, systemNum);
			status("Created new pool with name: " + poolName);
		} 
		else {
			
			status("Got existing pool with name: " + poolName);
		}
		
		client = JCO.getClient(poolName);
		return client;
	}

	/**
	 * Prints to standard output only when the SAPConnector.debug property was "true" at class
	 * load.
	 */
	private static void status(String msg) {
		
		if (debug) {
			
			System.out.println(msg);
		}
	}

	/**
	 * Acknowledges one alert through BAPI_SYSTEM_ALERT_ACKNOWLEDGE, identified by the six AID
	 * fields. Returns false on an error RETURN or any exception. A missing function is only logged
	 * and still returns true. errors may be null.
	 */
	public boolean completeAlert(String alSysId, String alUniqNum, String msegName, String alIndex, String alertTime, String alertDate, StringBuffer errors) {
		
		boolean rc = true;
		try {
		
			JCO.Repository rep = new JCO.Repository("SiteScope", _client);
			JCO.Function function = createFunction("BAPI_SYSTEM_ALERT_ACKNOWLEDGE", rep);
			if (function != null) {
				
				JCO.ParameterList ipl = function.getImportParameterList();
				ipl.setValue("Anonymous", "EXTERNAL_USER_NAME");
				
				JCO.Structure alertId = ipl.getStructure("AID");
				alertId.setValue(alSysId, "ALSYSID");
				alertId.setValue(alUniqNum, "ALUNIQNUM");
				alertId.setValue(msegName, "MSEGNAME");   // MCNAME could be used
				alertId.setValue(alIndex, "ALINDEX");
				alertId.setValue(alertTime, "ALERTTIME");
				alertId.setValue(alertDate, "ALERTDATE");
				
				_client.execute(function);
				
				JCO.Structure returnStructure = function.getExportParameterList().getStructure("RETURN");
				if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
					
					String msg = returnStructure.getString("MESSAGE");
					LOG.error(msg);
					if (errors != null) {
						
						errors.append(msg);
					}
					rc = false;
				}
			}
			else {
				
				LOG.error("BAPI_SYSTEM_ALERT_ACKNOWLEDGE not found in SAP.");
			}
		} 
		catch (Exception ex) {
			
			rc = false;
			LOG.error("Unable to execute BAPI_SYSTEM_ALERT_ACKNOWLEDGE. Exception caught with the message: " + ex.getMessage());
			LOG.debug("Unable to execute BAPI_SYSTEM_ALERT_ACKNOWLEDGE.", ex);
		}
		
		return rc;
	}

	/**
	 * Fetches the monitor tree and passes it to getTreeAlerts with no root nodes. The tree's error
	 * text is collected into a local buffer that is not returned.
	 */
	public JCO.Table getMonitorAlerts(String msName, String monName, boolean getHistory, int lastMin) {
	
		JCO.Table rc = null;
		StringBuffer errorStr = new StringBuffer();
		JCO.Table monTree = getMonitorTree(msName, monName, errorStr);
		rc = getTreeAlerts(monTree, null, getHistory, lastMin);
		return rc;
	}

	/**
	 * Runs BAPI_SYSTEM_MT_GETALERTDATA for the given tree table and returns ALERT_DATA, or null on
	 * a missing function, an error RETURN or an exception.
	 */
	public JCO.Table getTreeAlerts(JCO.Table tree, JCO.Table roots, boolean getHistory, int lastMin) {
	
		JCO.Table alerts = null;
		try {
		
			JCO.Repository rep = new JCO.Repository("SiteScope", _client);
			JCO.Function function = createFunction("BAPI_SYSTEM_MT_GETALERTDATA", rep);
			if (function != null) {
				
				JCO.ParameterList ipl = function.getImportParameterList();
				JCO.ParameterList tpl = function.getTableParameterList();
				JCO.ParameterList epl = function.getExportParameterList();
				
				ipl.setValue("Anonymous", "EXTERNAL_USER_NAME");
				
				tpl.setValue(tree, "TREE_NODES");
				// GET_ALERT_HISTORY is set to "X" only when history is wanted; otherwise it is
				// left at its default.
				if (getHistory) {
					
					ipl.setValue("X", "GET_ALERT_HISTORY");
				}
				// A lastMin of zero or less leaves LAST_X_MINUTES unset. A positive value is
				// passed as text, e.g. 30 as "30".
				if (lastMin > 0) {
					
					String s = (Integer.toString(lastMin));
					ipl.setValue(s, "LAST_X_MINUTES");
				}
				if (roots != null) {
					
					ipl.setValue(roots, "ROOT_NODES");
				}
				
				_client.execute(function);
				
				JCO.Structure returnStructure = epl.getStructure("RETURN");
				if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
					
					LOG.error(returnStructure.getString("MESSAGE"));
				}
				else {
					
					function.getTableParameterList().getTable("TREE_NODES");
					alerts = tpl.getTable("ALERT_DATA");
				}
			}
			else {
				
				LOG.error("BAPI_SYSTEM_MT_GETALERTDATA not found in SAP.");
			}
		} catch (Exception ex) {
		
			LOG.error("Unable to execute BAPI_SYSTEM_MT_GETALERTDATA. Exception caught with the message: " + ex.getMessage());
			LOG.debug("Unable to execute BAPI_SYSTEM_MT_GETALERTDATA.", ex);
		}
		
		return alerts;
	}

	/**
	 * Lists monitors without a set filter and emits one object per monitor set, each holding a
	 * self-closing counter per monitor. Rows are grouped by consecutive MS_NAME values compared
	 * ignoring case. A null list still yields an empty <browse_data></browse_data>.
	 */
	public String makeMonitorsTree() {
		
		StringBuffer sb = new StringBuffer();
		JCO.Table monitorSetList = getMonitorsForSet(null);
		sb.append("<browse_data>");
		if (monitorSetList != null) {
			
			int monCnt = monitorSetList.getNumRows();
			// name of the monitor set whose object tag is currently open
			String monSet = null;
			for (int i = 0; i < monCnt; i++) {
				
				monitorSetList.setRow(i);
				String msName = monitorSetList.getString("MS_NAME");
				String monName = monitorSetList.getString("MONI_NAME");
				// a new monitor set starts: close the previous one and open a new object
				if (!msName.equalsIgnoreCase(monSet)) {
					
					// equalsIgnoreCase(null) is false, so the first row always opens an object,
					// and monSet being null skips the closing tag for it.
					if (monSet != null) {
						
						sb.append("</object>");
					}
					
					sb.append("<object name=\"").append(xmlEncode(msName)).append("\">");
				}
				
				sb.append("<counter name=\"").append(xmlEncode(monName)).append("\"/>");
				monSet = msName;
			}
			// A close is added only when at least one row opened an object.
			if (monCnt > 0) {
				
				sb.append("</object>");
			}
		}
		
		sb.append("</browse_data>");
		return sb.toString();
	}

	/**
	 * Runs BAPI_SYSTEM_ALERT_GETDETAILS with history requested. If any of the six identifiers is
	 * null, no call is made and null is returned. Errors of any kind, including Throwable, are
	 * logged and give null.
	 */
	public JCO.Structure getAlertDetails(String alSysId, String mSegName, String alUniqNum, String alIndex, String alertDate, String alertTime) {
		
		JCO.Structure rc = null;
		if (alSysId != null && mSegName != null && alUniqNum != null && alIndex != null && alertDate != null && alertTime != null) {
			
			try {
				
				JCO.Repository rep = new JCO.Repository("SiteScope", _client);
				JCO.Function function = createFunction("BAPI_SYSTEM_ALERT_GETDETAILS", rep);
				if (function != null) {
					
					JCO.ParameterList ipl = function.getImportParameterList();
					
					ipl.setValue("Anonymous", "EXTERNAL_USER_NAME");
					
					JCO.Structure aid = ipl.getStructure("AID");
					aid.setValue(alSysId, "ALSYSID");
					aid.setValue(mSegName, "MSEGNAME");
					aid.setValue(alUniqNum, "ALUNIQNUM");
					aid.setValue(alIndex, "ALINDEX");
					aid.setValue(alertDate, "ALERTDATE");
					aid.setValue(alertTime, "ALERTTIME");
					ipl.setValue("X", "GET_HISTORY");
					
					_client.execute(function);
					
					JCO.ParameterList epl = function.getExportParameterList();
					JCO.Structure returnStructure = epl.getStructure("RETURN");
					if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("TYPE").equals("S")) {
						
						LOG.error(returnStructure.getString("MESSAGE"));
					
					} else {
						
						// On success, BAPIALERT is read as a structure from the table parameter
						// list.
						rc = function.getTableParameterList().getStructure("BAPIALERT");
					}
				} 
				else {
					
					LOG.error("BAPI_SYSTEM_ALERT_GETDETAILS not found in SAP.");
				}
			} 
			catch (Throwable ex) {
				
				LOG.error("Unable to execute BAPI_SYSTEM_MT_GETALERTDATA. Exception caught with the message: " + ex.getMessage());
				LOG.debug("Unable to execute BAPI_SYSTEM_MT_GETALERTDATA.", ex);
			
			}
		}
		
		return rc;
	}

	/**
	 * Takes the calendar day from date and the clock time from time by formatting each part,
	 * concatenating them and parsing with dateTimeISO. Any exception, including null input,
	 * returns null.
	 */
	public static Date combineDateAndTime(Date date, Date time) 
	{
		try {
		    return dateTimeISO.parse(dateISO.format(date) + timeISO.format(time));
		} catch (Exception ex) {
		    return null;
		}

	}
	/**
	 * Gets Date values from the JCO fields and combines them as above. Any exception returns null.
	 */
	public static Date combineDateAndTime(JCO.Field date, JCO.Field time) 
	{
		try {
		    return combineDateAndTime(date.getDate(), time.getDate());
		} catch (Exception ex) {
		    return null;
		}

	}
}
