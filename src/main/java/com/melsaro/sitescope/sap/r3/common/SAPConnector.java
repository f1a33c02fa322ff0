package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.BAPIException;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.Map;

/**
 * Holds one JCO client of an SAP system and runs function modules on it:
 * import parameters and tables go in by name, export parameters and tables come back
 * into the maps the caller passes, under the keys the caller put in them.
 */
public class SAPConnector
{
	private static Log LOG = LogFactory.getEasyLog(SAPConnector.class);

	private static final String DEFAULT_LANGUAGE = "EN";

	private String mHost;
	private String mSystemNumber;
	private String mClientNumber;
	private String mUser;
	private String mPassword;
	private String mLanguage;

	private JCO.Client mClient;
	private IRepository mRepository;

	/**
	 * @param pHost server name, the router string (if any) is put in front of it
	 * @param pClientNum SAP client
	 * @param pSystemNum system number
	 * @throws ConnectionException if the client cannot be created
	 */
	public SAPConnector(String pHost, String pClientNum, String pSystemNum, String pUser, String pPassword, String pRouterStr)
			throws ConnectionException
	{
		// This constructor takes the client before the system number, the other one takes the
		// system number first. Mixing them up swaps the two values without any error.
		setSettings(pHost, pSystemNum, pClientNum, pUser, pPassword, DEFAULT_LANGUAGE, pRouterStr);
		try {
			createClient();
		} catch (JCO.Exception e) {
			// Here a creation failure surfaces as ConnectionException; the other constructor
			// throws LocalizedException.
			throw new ConnectionException(e);
		}
	}

	/**
	 * @param pHost server name, the router string (if any) is put in front of it
	 * @param pSystemNum system number
	 * @param pClientNum SAP client
	 * @param pLanguage logon language
	 * @throws LocalizedException if the client cannot be created
	 */
	public SAPConnector(String pHost, String pSystemNum, String pClientNum, String pUser, String pPassword, String pLanguage, String pRouterStr)
			throws LocalizedException
	{
		setSettings(pHost, pSystemNum, pClientNum, pUser, pPassword, pLanguage, pRouterStr);
		try {
			createClient();
		} catch (JCO.Exception e) {
			throw new LocalizedException("Connection to the SAP failed", e);
		}
	}

	private void setSettings(String pHost, String pSystemNum, String pClientNum, String pUser, String pPassword, String pLanguage,
			String pRouterStr)
	{
		String host = pHost;
		// The trimmed router string is put straight in front of the host, with nothing between
		// them. E.g. "/H/gw/H/" and "app1" give "/H/gw/H/app1". The host itself is not trimmed.
		if (pRouterStr != null && pRouterStr.trim().length() != 0) {
			host = pRouterStr.trim() + pHost;
		}
		mHost = host;
		mSystemNumber = pSystemNum;
		mClientNumber = pClientNum;
		mUser = pUser;
		mPassword = pPassword;
		mLanguage = pLanguage == null ? DEFAULT_LANGUAGE : pLanguage;
	}

	private void createClient()
	{
		mClient = JCO.createClient(mClientNumber, mUser, mPassword, mLanguage, mHost, mSystemNumber);
		// The old repository belongs to the previous client. It is dropped here and rebuilt on
		// first use for the new one.
		mRepository = null;
	}

	public JCO.Client getSAPClient()
	{
		return mClient;
	}

	public boolean isConnected()
	{
		// False before a client exists and after the connection is closed.
		return mClient != null && mClient.isAlive();
	}

	/**
	 * Opens the connection.
	 * @throws AlreadyConnectedException if it is open already
	 * @throws LocalizedException if the system cannot be reached
	 */
	public void doConnect() throws AlreadyConnectedException, LocalizedException
	{
		// A second connect is reported rather than ignored; callers that may reuse a connector
		// catch AlreadyConnectedException.
		if (isConnected()) {
			throw new AlreadyConnectedException("Already connected to " + mHost + " system " + mSystemNumber);
		}
		try {
			mClient.connect();
		} catch (JCO.Exception e) {
			throw new LocalizedException("Connection to the SAP failed", e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Connected to " + mHost + " system " + mSystemNumber + " client " + mClientNumber);
		}
	}

	public void doDisconnect() throws DisconnectFailedException
	{
		// Nothing to close while no client has been created.
		if (mClient == null) {
			return;
		}
		try {
			mClient.disconnect();
		} catch (JCO.Exception e) {
			throw new DisconnectFailedException("Disconnect from " + mHost + " failed", e);
		}
	}

	/**
	 * Drops the current client and creates a new one with the same settings.
	 */
	public void reset() throws ConnectionException
	{
		// A disconnect failure is only logged, so a reset always goes on to create the new client.
		try {
			doDisconnect();
		} catch (DisconnectFailedException e) {
			LOG.debug("Disconnect before reset failed", e);
		}
		try {
			// The new client is not connected; doConnect must be called before use.
			createClient();
		} catch (JCO.Exception e) {
			throw new ConnectionException(e);
		}
	}

	public IRepository getSAPRepository()
	{
		// Built once per client on first use. It stays null while there is no client.
		if (mRepository == null && mClient != null) {
			mRepository = new JCO.Repository("SAPConnector", mClient);
		}
		return mRepository;
	}

	private IFunctionTemplate getFunctionTemplate(String pFunctionName) throws LocalizedException
	{
		IRepository repository = getSAPRepository();
		if (repository == null) {
			throw new LocalizedException("Not connected to SAP");
		}
		try {
			// Names are looked up in upper case, so callers may pass any case.
			return repository.getFunctionTemplate(pFunctionName.toUpperCase());
		} catch (JCO.Exception e) {
			throw new LocalizedException("Cannot retrieve function " + pFunctionName + " from the repository", e);
		}
	}

	public boolean isFunctionExistInRepository(String pFunctionName) throws LocalizedException
	{
		// Throws, rather than returning false, when there is no repository or the lookup fails.
		return getFunctionTemplate(pFunctionName) != null;
	}

	public JCO.Function getFunction(String pFunctionName) throws LocalizedException
	{
		IFunctionTemplate template = getFunctionTemplate(pFunctionName);
		if (template == null) {
			throw new LocalizedException("Function " + pFunctionName + " not found in the repository");
		}
		return template.getFunction();
	}

	/**
	 * Builds a table of the given structure from rows keyed by row number, each a map of field name to value.
	 */
	public JCO.Table createTable(String pStructureName, Map<Integer, Map<String, Object>> pTableData) throws LocalizedException
	{
		JCOTable table = new JCOTable(pTableData.size());
		for (Map.Entry<Integer, Map<String, Object>> row : pTableData.entrySet()) {
			JCOTableLine line = new JCOTableLine(row.getValue().size());
			for (Map.Entry<String, Object> field : row.getValue().entrySet()) {
				line.setField(field.getKey(), field.getValue());
			}
			table.setLine(row.getKey(), line);
		}
		IMetaData metaData;
		try {
			metaData = getSAPRepository().getStructureDefinition(pStructureName);
		} catch (JCO.Exception e) {
			throw new LocalizedException("Errors occured during retrieval of table structure " + pStructureName + " from the repository", e);
		}
		if (metaData == null) {
			throw new LocalizedException("Structure Definition for the table " + pStructureName + " not found in the repository");
		}
		return JCOUtils.createTable(metaData, table);
	}

	/**
	 * Runs a function module. The values of pExportParameters and pOutputTables are filled in
	 * for the keys they hold on entry, with the JCO objects the function returned.
	 */
	public void executeJCOFunction(String pFunctionName, Map<String, Object> pImportParameters, Map<String, JCO.Table> pInputTables,
			Map<String, Object> pExportParameters, Map<String, JCO.Table> pOutputTables) throws LocalizedException
	{
		// getFunction throws when the function is missing, so function is never null below.
		JCO.Function function = getFunction(pFunctionName);
		try {
			// Null maps are skipped, so callers pass null for unused parameter groups.
			if (pImportParameters != null) {
				for (Map.Entry<String, Object> parameter : pImportParameters.entrySet()) {
					function.getImportParameterList().setValue(parameter.getValue(), parameter.getKey());
				}
			}
			if (pInputTables != null) {
				for (Map.Entry<String, JCO.Table> table : pInputTables.entrySet()) {
					function.getTableParameterList().setValue(table.getValue(), table.getKey());
				}
			}
			mClient.execute(function);
			// Only keys already in the map are filled. Putting an existing key is not a structural
			// change, so writing while iterating keySet is allowed.
			if (pExportParameters != null) {
				for (String name : pExportParameters.keySet()) {
					pExportParameters.put(name, function.getExportParameterList().getValue(name));
				}
			}
			if (pOutputTables != null) {
				for (String name : pOutputTables.keySet()) {
					pOutputTables.put(name, function.getTableParameterList().getTable(name));
				}
			}
		} catch (JCO.Exception e) {
			throw new LocalizedException("Execution of " + pFunctionName + " failed", e);
		}
	}

	/**
	 * Runs a function module and returns its results as plain Java values: every export
	 * parameter goes into pExportParameters (structures as maps of field name to value), and each
	 * table named by a key of pOutputTables is copied into a JCOTable whose lines are of the row
	 * class at the same position in pRowClasses (JCOTableLine when there is none).
	 */
	public void executeJCOFunction(String pFunctionName, Map<String, Object> pImportParameters, Map<String, JCOTable> pInputTables,
			Map<String, JCOTable> pOutputTables, Map<String, Object> pExportParameters, Class[] pRowClasses) throws BAPIException
	{
		// Every failure, including a missing function, comes out as BAPIException.
		try {
			JCO.Function function = getFunction(pFunctionName);
			if (pImportParameters != null) {
				for (Map.Entry<String, Object> parameter : pImportParameters.entrySet()) {
					function.getImportParameterList().setValue(parameter.getValue(), parameter.getKey());
				}
			}
			if (pInputTables != null) {
				for (Map.Entry<String, JCOTable> table : pInputTables.entrySet()) {
					// The function's own table parameter provides the metadata, so the input rows
					// take that structure before they are set.
					JCO.Table jcoTable = function.getTableParameterList().getTable(table.getKey());
					function.getTableParameterList().setValue(JCOUtils.createTable(jcoTable.getMetaData(), table.getValue()), table.getKey());
				}
			}
			mClient.execute(function);
			// Unlike the other overload, every export field is copied, whatever keys the map held
			// on entry.
			if (pExportParameters != null && function.getExportParameterList() != null) {
				JCO.FieldIterator fields = function.getExportParameterList().fields();
				while (fields.hasNextFields()) {
					JCO.Field field = fields.nextField();
					pExportParameters.put(field.getName(), JCOUtils.getFieldValue(field));
				}
			}
			if (pOutputTables != null) {
				// Row classes are paired with tables by the iteration order of pOutputTables, so
				// the map needs a predictable order such as a LinkedHashMap. Surplus row classes
				// are ignored, and a missing one gives null.
				int index = 0;
				for (String name : pOutputTables.keySet()) {
					Class rowClass = (pRowClasses != null && index < pRowClasses.length) ? pRowClasses[index] : null;
					JCOTable table = new JCOTable();
					JCOUtils.populateFromJCOTable(table, function.getTableParameterList().getTable(name), rowClass);
					pOutputTables.put(name, table);
					index++;
				}
			}
		} catch (LocalizedException e) {
			throw new BAPIException("Execution of " + pFunctionName + " failed", e);
		} catch (JCO.Exception e) {
			throw new BAPIException("Execution of " + pFunctionName + " failed", e);
		}
	}

	public String toString()
	{
		// The password is left out of the text.
		return "SAPConnector[" + mUser + "@" + mHost + "/" + mSystemNumber + "/" + mClientNumber + "]";
	}
}
