package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.sap.mw.jco.JCO;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class SAPCCMSUtils {

	private static Log LOG = LogFactory.getEasyLog(SAPCCMSUtils.class);

	/**
	 * Name of the single monitor set makeBrowseTree reads. While it is null, every monitor set is
	 * read. The match is case-insensitive, and the value is shared by all callers because it is
	 * static.
	 */
	private static String _monitorSetToRead = null;

	/**
	 * This method returns string representation of the XML that contains the
	 * "Browse data model" for the SAP server identified by the following
	 * parameters:
	 * 
	 * @param server - the name or the IP address of the SAP server;
	 * @param clientNumber - the SAP client;
	 * @param systemNumber - the number of the system;
	 * @param username - the name of the user used for login to SAP server;
	 * @param password - the password of the user used for login to SAP server;
	 * @param routerString - an SAP Router string that in some cases is
	 *            necessary for the server connection. This is optional
	 *            parameter. If it is empty string, it will never used by JCO.
	 * @return String representation of the XML that contains the "Browse data
	 *         model" for the SAP server identified by the function parameters.
	 *         If empty string is returned, something went wrong during the
	 *         process of reading from the SAP system.
	 * @throws LocalizedException
	 * 
	 */
	public static String makeBrowseTree(String server, String clientNumber,
			String systemNumber, String username, String password,
			String routerString) throws LocalizedException {
		String xml;

		LOG.debug("==> Entering SAPCCMSUtils.makeBrowseTree");

		SAPConnector connector;
		try {
			// A failure to build the connector is rethrown with the connection parameters. The
			// password is always masked as "*****".
			connector = new SAPConnector(server, clientNumber, systemNumber,
					username, password, routerString);
		} catch (ConnectionException e) {
			throw new LocalizedException(
					"Cannot create SAPConnector object with the following parameters: "
							+ " server=" + server + ", clientNumber="
							+ clientNumber + ", systemNumber=" + systemNumber
							+ ", useranme=" + username + ", password=*****"
							+ ", routerString=" + routerString, e);
		}

		try {
			connector.doConnect();
		} catch (AlreadyConnectedException e) {
			throw new LocalizedException(
					"Connection to SAP failed. Connector object was created with the following parameters: "
							+ "server="
							+ server
							+ ", clientNumber="
							+ clientNumber
							+ ", systemNumber="
							+ systemNumber
							+ ", useranme="
							+ username
							+ ", password=*****"
							+ ", routerString="
							+ routerString, e);
		}

		try {
		// logon to XAL with default parameters
		try {
			// XAL logon must succeed before any BAPI_SYSTEM_* call is made. If it fails, the whole
			// browse aborts.
			xmiLogon(connector);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot logon to XAL with default parameters");
		}

		// This is the result string that contains the
		// serialized XML for the browse tree.
		xml = "";
		StringBuilder sb = new StringBuilder();
		sb.append("<browse_data>");

		// Get the list of monitor sets
		JCO.Table monitorSetList = getMonitorSets(connector);

		// One <object> element is written per selected monitor set. Each one must be closed after
		// its monitors, at the end of this loop body.
		for (int i = 0; i < monitorSetList.getNumRows(); i++) {
			monitorSetList.setRow(i);
			String msName = monitorSetList.getString("NAME");

			// Process only the configured monitor set, or all monitor sets
			// if none is configured
			if ((((_monitorSetToRead == null) || msName
					.equalsIgnoreCase(_monitorSetToRead) == true))) {
				// add object with the name of the monitor set to the xml that
				// will be
				// returned as result of this function
				String newMsName = xmlEncode(msName);
				sb.append("<object name=\"" + newMsName + "\">");

				// Get list of monitor for the current monitor set
				JCO.Table monitorList = getMonitorsForSet(connector, msName);

				for (int j = 0; j < monitorList.getNumRows(); j++) {
					monitorList.setRow(j);
					// Maps a node's ALIDXINTRE index to its MTMCNAME. Child nodes look up their
					// parent's context name through ALPARINTRE. The map is rebuilt for each
					// monitor, because the indexes are only unique within one tree.
					HashMap parents = new HashMap();

					String mName = monitorList.getString("MONI_NAME");

					// add object with the name of the monitor to the xml that
					// will be
					// returned as result of this function
					String newMName = xmlEncode(mName);
					sb.append("<object name=\"" + newMName + "\">");

					// Get the tree structure for the current monitor within the
					// current monitor set
					JCO.Table monitorTree = getMonitorTree(connector, msName,
							mName);

					// These variables carry the previous row's state into the next iteration. The
					// nesting and closing-tag logic depends on them. They start as if the previous
					// node were a level-0 monitoring node.
					int prevMTLevel = 0;
					String mteClass = "";
					String prevMteClass = "";
					String prevShortName = "";

					// If the return value of the getMonitorTree operation is
					// null
					// no sense to continue processing the input stream
					if (monitorTree == null) {
						// The method leaves at once with the empty string that its contract uses
						// to signal a failed read. No partial XML is returned.
						return "";
					}

					// The parent of the first object in the tree is the
					// monitor
					monitorTree.setRow(0);
					// Row 0 is the monitor itself. It is only recorded as the parent of the
					// top-level nodes and is not written as a node. For this reason the loop below
					// starts at row 1.
					parents
							.put(monitorTree.getString("ALIDXINTRE"),
									monitorTree.getString("MTMCNAME"));

					// Starts at 1 because row 0, the monitor root, was handled above. A tree with
					// a single row writes no nodes and falls through to the closing logic with
					// prevMTLevel still 0.
					for (int k = 1; k < monitorTree.getNumRows(); k++) {
						monitorTree.setRow(k);
						mteClass = monitorTree.getString("MTCLASS");
						String nodeName;

						// Depending on whether the current node is an
						// attribute or a monitoring node, the name of the
						// current node is picked up.
						if (isAttribute(mteClass)) {
							// Attributes always use their short name. Monitoring nodes go through
							// the context and parent rules in pickAppropriateNameForMonObject.
							nodeName = monitorTree.getString("MTNAMESHRT");
						} else
							nodeName = pickAppropriateNameForMonObject(
									monitorTree, parents);

						// Here we need to check whether the current node name
						// is the same as the node name of the previous
						// attribute-node
						// If the above condition is true then
						// fetch the previous node from the sb, extract
						// his old name from the tail of the sb, and put as new
						// name the name of the parent
						// of this node. So, we want to avoid having two nodes
						// with the same names
						if ((isAttribute(prevMteClass)) && isAttribute(mteClass)
								&& prevShortName.equals(nodeName)) {
							// Move to the previous node
							monitorTree.setRow(k - 1);

							// The previous row must be selected first, because fixNonUniqueName
							// reads MTNAMESHRT and MTMCNAME from the current row. It rewrites the
							// last occurrence of that name already in sb. This works only because
							// the previous node was the last thing appended.
							fixNonUniqueName(sb, monitorTree);

							// return to the current node
							monitorTree.setRow(k);
							// The current row is selected again before its context is read.
							// Otherwise the previous row's MTMCNAME would be used.
							nodeName = monitorTree.getString("MTMCNAME")
									+ "\\" + nodeName;
						}

						String mtLevel = monitorTree.getString("ALLEVINTRE");
						String newNodeName = xmlEncode(nodeName);

						// Current level of the node within the tree-structure
						int currMTLevel = Integer.parseInt(mtLevel);

						// If the level of the current node is lower than the
						// level of the previous node, a new branch of the
						// tree-structure is started and one close tag is
						// added for each level of difference

						int diffLevels = prevMTLevel - currMTLevel;
						// Each level the tree climbs back up closes one open monitoring node. For
						// example, a previous level of 4 and a current level of 2 append two
						// "</object>" tags.
						if (diffLevels > 0) {
							for (int x = 0; x < diffLevels; x++) {
								sb.append("</object>");
							}
						}

						// If the previous node was a monitoring node that has
						// no subnodes, close it out
						if ((!isAttribute(prevMteClass)) && diffLevels >= 0) {
							sb.append("</object>");
						}

						// Attribute classes other than the performance class 100 write nothing.
						// They still update the prev* state below, so they affect the closing
						// logic and the duplicate-name logic.
						if (isAttribute(mteClass)) {
							// Assumption, the interesting attributes are only
							// the performance ones, all others will ignored
							if (isPerformanceAttribute(mteClass)) {
								// The counter id packs the attribute's key fields into one string.
								// Only MTMCNAME is XML-encoded; the other fields are written as
								// returned.
								String id = compressTID(monitorTree
										.getString("MTSYSID"), xmlEncode(monitorTree.getString("MTMCNAME")),
										monitorTree.getString("MTNUMRANGE"),
										monitorTree.getString("MTUID"),
										mteClass, monitorTree
												.getString("MTINDEX"),
										monitorTree.getString("EXTINDEX"));
								sb.append("<counter name=\"" + newNodeName
										+ "\" id=\"" + id + "\"></counter>");
							}
						} else {
							// monitoring node tag
							// the name here can be encoded
							sb.append("<object name=\"" + newNodeName + "\">");

							String parentName = monitorTree
									.getString("MTMCNAME");
							// Registers this node as a parent for its children. Their ALPARINTRE
							// refers to this node's ALIDXINTRE.
							parents
									.put(
											monitorTree
													.getString("ALIDXINTRE"),
											parentName);
						}

						// The state is updated after every written row, and also after ignored
						// attributes, so the next row compares against the row directly before it.
						prevMTLevel = currMTLevel;
						prevMteClass = mteClass;
						prevShortName = nodeName;

					}// for k

					// A level of 0 means no node was written, or the last node was at level 0.
					// Only the monitor's own <object> needs closing.
					if (prevMTLevel == 0) {
						sb.append("</object>");
					} else {
						// Closes the last node if it was a monitoring node, which the loop always
						// leaves open.
						if (!isAttribute(mteClass)) {
							sb.append("</object>");
						}

						// Closes the enclosing nodes from level prevMTLevel-1 down to 1, then the
						// monitor's own <object>. For example, with prevMTLevel 3 this loop
						// appends two tags.
						for (int y = 1; y < prevMTLevel; y++) {
							sb.append("</object>");

						}
					}

				}// for j

				// close tag of object for monitor set
				sb.append("</object>");
			}
		}// for i

		// close main tag
		sb.append("</browse_data>");
		xml = sb.toString();
		} finally {
		// logoff to XAL with default parameters
		try {
			// A failed logoff is only logged, so an XML that has been read is still returned.
			xmiLogoff(connector);
		} catch (LocalizedException e) {
			LOG
					.warn(
							"LOGOFF failed from the XAL system with default parameters. Ignoring...",
							e);
		}

		try {
			// A failed disconnect is also only logged.
			connector.doDisconnect();
		} catch (DisconnectFailedException e) {
			LOG
					.error("Disconnect from SAP failed. Connection object was created with the following parameters: "
							+ "server="
							+ server
							+ ", clientNumber="
							+ clientNumber
							+ ", systemNumber="
							+ systemNumber
							+ ", useranme="
							+ username
							+ ", password=*****"
							+ ", routerString="
							+ routerString
							+ ". Exception caught with the message: "
							+ e.getMessage());
			LOG
					.debug(
							"Disconnect from SAP failed. Connection object was created with the following parameters: "
									+ "server="
									+ server
									+ ", clientNumber="
									+ clientNumber
									+ ", systemNumber="
									+ systemNumber
									+ ", useranme="
									+ username
									+ ", password=*****"
									+ ", routerString=" + routerString, e);
		}
		}

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("Exiting SAPCCMSUtils.makeBrowseTree with the following xml:");
			LOG.debug(xml);
		}

		return xml;
	}

	/**
	 * xmlEncode function adds in a simple way the necesary XML 
	 * encoding to certain characters contained in the string.
	 * 
	 * @param s - string that can contains not ascii (or not valid for xml) 
	 * characters for encoding
	 * @return encoded string
	 */
	public static String xmlEncode(String s) {
		String target = "&";
		String replace = "&" + "amp" + ";";
		String source = s;
		int index = -1;

		// & --> &amp;
		while ((index = source.indexOf(target, index + 1)) != -1) {
			source = source.substring(0, index) + replace
					+ source.substring(index + target.length());
		}

		// " --> &quot;
		source = source.replace("\"", "&quot;");

		// > --> &gt;
		source = source.replace(">", "&gt;");

		// < --> &lt;
		source = source.replace("<", "&lt;");

		// return source string with all XML entities encoded
		return source;
	}

	/**
	 * This method returns all monitor sets for the SAP server identified by the
	 * following parameters.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @return each row of the returning table represents the attributes of one
	 *         monitor set.
	 * @throws LocalizedException
	 */
	public static JCO.Table getMonitorSets(SAPConnector connector)
			throws LocalizedException {
		LOG.debug("==> Entering SAPCCMSUtils.getMonitorSets");

		/*
		 * Pattern: BAPI_SYSTEM_MS_GETLIST
		 * 
		 * SYNOPSIS
		 * 
		 * METHOD system.monitorSet.getList SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- MONSTRUCT MONITOR_RFC_PARAM*
		 * CHARACTER MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME*
		 * OUTPUT -STRUCT- XMISTRUCT RETURN -TABLE-
		 * Container*_XMICONT-XMIENTRY_MONI_SETS
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		// Every call in this class passes an EXTERNAL_USER_NAME, either "ccmsuser" or "Anonymous".
		inputParameters.put("EXTERNAL_USER_NAME", "ccmsuser");

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		// Keys with a null value name the outputs that executeJCOFunction is expected to fill in
		// place.
		outputParameters.put("RETURN", null);

		// Map for storing the return values, that are tables, from the
		// function execution
		Map<String, JCO.Table> outputTableParameters = new HashMap<String, JCO.Table>();
		outputTableParameters.put("MONITOR_SETS", null);

		// Execute function BAPI_SYSTEM_MS_GETLIST
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MS_GETLIST",
					inputParameters, null, outputParameters,
					outputTableParameters);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MS_GETLIST with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			// A missing RETURN gives a null struct, not a ClassCastException. In that case the
			// failure surfaces in retrieveStringFromRecord.
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MS_GETLIST is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MS_GETLIST function execution",
					e);
		}
		// TYPE is trimmed, and blank or "S" counts as success. Any other TYPE is logged, and the
		// table is still returned.
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_SYSTEM_MS_GETLIST");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MS_GETLIST. Exception caught with error message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MS_GETLIST",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
		}

		// Processing the returned records
		JCO.Table outputTable = outputTableParameters
				.get("MONITOR_SETS");
		// A missing output table is the only result condition that makes this method throw.
		if (outputTable == null) {
			throw new LocalizedException(
					"MONITOR_SETS table not found in return parameters of BAPI_SYSTEM_MS_GETLIST");
		}

		LOG.debug("<== Exiting SAPCCMSUtils.getMonitorSets");

		return outputTable;
	}

	/**
	 * This method returns properties of the specified monitor set
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param monitorSetName -
	 *            The name of the monitor set that will be processed.
	 * @return one JCO record that represents the monitor set properties
	 * @throws LocalizedException
	 */
	public static JCO.Record getMonitorSetProperties(SAPConnector connector,
			String monitorSetName) throws LocalizedException {

		/*
		 * SYNOPSIS
		 * 
		 * METHOD system.monitorSet.getDetails SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- MONSTRUCT MONITOR_RFC_PARAM*
		 * CHARACTER MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME*
		 * MONISET MONI_SET_NAME* OUTPUT -STRUCT- XMISTRUCT RETURN -TABLE-
		 * monitor_det*_XMIMONITOR_DETAILS -STRUCT- PROPERTIES*
		 * _BAPIRFCSETT_MS
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "ccmsuser");

		JCO.Function function;
		try {
			function = connector.getFunction("BAPI_SYSTEM_MS_GETDETAILS");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_MS_GETDETAILS", e);
		}

		// The MONI_SET_NAME structure is taken from the function itself, so its field layout
		// matches what the server expects.
		if (monitorSetName != null) {
			JCO.Structure monitSetNameStructure;
			try {
				monitSetNameStructure = (JCO.Structure) JCOUtils
						.retrieveInputParameterFromFunction(function,
								"MONI_SET_NAME");
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Cannot retrieve input parameter MONI_SET_NAME from function "
								+ function.getName(), e);
			} catch (ClassCastException e) {
				throw new LocalizedException(
						"Cannot convert the MONI_SET_NAME from function "
								+ function.getName() + " to type JCO.Structure",
						e);
			}

			// Set NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitSetNameStructure, "NAME",
						monitorSetName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting NAME value to structure "
								+ monitSetNameStructure.getName(), e);
			}

			// store structure to the input parameters
			inputParameters.put("MONI_SET_NAME", monitSetNameStructure);
		}

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);
		outputParameters.put("PROPERTIES", null);

		// Execute function BAPI_SYSTEM_MS_GETDETAILS
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MS_GETDETAILS",
					inputParameters, null, outputParameters, null);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MS_GETDETAILS with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MS_GETDETAILS is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MS_GETDETAILS function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG
					.error("Error returned from the execution of BAPI_SYSTEM_MS_GETDETAILS");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MS_GETDETAILS. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MS_GETDETAILS",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
		}

		// Processing the returned records
		JCO.Record propertiesRecord = (JCO.Record) outputParameters
				.get("PROPERTIES");
		// The message names MONITOR_NAMES, although the record read here is PROPERTIES.
		if (propertiesRecord == null) {
			throw new LocalizedException(
					"MONITOR_NAMES table not found in return parameters of BAPI_SYSTEM_MS_GETDETAILS");
		}

		return propertiesRecord;
	}

	/**
	 * This method returns template for the specified monitor in specified
	 * monitor set
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param monitorSetName -
	 *            The name of the monitor set that will be processed.
	 * @param monitorName -
	 *            The name of the monitor within the monitor set that will be
	 *            processed.
	 * @return one JCO table that represents the template of the monitor
	 * @throws LocalizedException
	 */
	public static JCO.Table getMonitorTemplate(SAPConnector connector,
			String monitorSetName, String monitorName)
			throws LocalizedException {

		/*
		 * SYNOPSIS METHOD system.monitor.getTemplate SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- MONSTRUCT MONITOR_RFC_PARAM*
		 * CHARACTER MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* MONITOR
		 * MONITOR_NAME* OUTPUT -STRUCT- XMISTRUCT RETURN -TABLE- TEMPLATE_NODES
		 * _BAPIRFCMTCM -STRUCT- TEMPLATE_ATTRIBUTE* _BAPIRFCMMMA
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "ccmsuser");

		JCO.Function function;
		try {
			function = connector.getFunction("BAPI_SYSTEM_MON_GETTEMPLATE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_MON_GETTEMPLATE", e);
		}

		if (monitorSetName != null) {
			JCO.Structure monitNameStructure;
			try {
				monitNameStructure = (JCO.Structure) JCOUtils
						.retrieveInputParameterFromFunction(function,
								"MONITOR_NAME");
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Cannot retrieve input parameter MONITOR_NAME from function "
								+ function.getName(), e);
			} catch (ClassCastException e) {
				throw new LocalizedException(
						"Cannot convert the MONITOR_NAME from function "
								+ function.getName() + " to type JCO.Structure",
						e);
			}

			// Set MS_NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitNameStructure, "MS_NAME",
						monitorSetName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting MS_NAME value to structure "
								+ monitNameStructure.getName(), e);
			}

			// Set MONI_NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitNameStructure, "MONI_NAME",
						monitorName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting MONI_NAME value to structure "
								+ monitNameStructure.getName(), e);
			}

			// store structure to the input parameters
			inputParameters.put("MONITOR_NAME", monitNameStructure);
		}

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Map for storing the output JCO.Table parameters
		Map<String, JCO.Table> outputTableParameters = new HashMap<String, JCO.Table>();
		outputTableParameters.put("TEMPLATE_NODES", null);

		// Execute function BAPI_SYSTEM_MON_GETTEMPLATE
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MON_GETTEMPLATE",
					inputParameters, null, outputParameters,
					outputTableParameters);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MON_GETTEMPLATE with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MON_GETTEMPLATE is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MON_GETTEMPLATE function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG
					.error("Error returned from the execution of BAPI_SYSTEM_MON_GETTEMPLATE");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETTEMPLATE. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETTEMPLATE",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
		}

		// Processing the returned records
		JCO.Table templateNodes = outputTableParameters
				.get("TEMPLATE_NODES");
		if (templateNodes == null) {
			throw new LocalizedException(
					"TEMPLATE_NODES record not found in return parameters of BAPI_SYSTEM_MON_GETTEMPLATE");
		}

		return templateNodes;
	}

	/**
	 * This method returns properties of the specified monitor
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param monitorSetName -
	 *            The name of the monitor set that will be processed.
	 * @param monitorName -
	 *            The name of the monitor within the monitor set that will be
	 *            processed.
	 * @return JCO record that represents the properties of the monitor
	 * @throws LocalizedException
	 */
	public static JCO.Record getMonitorProperties(SAPConnector connector,
			String monitorSetName, String monitorName)
			throws LocalizedException {

		/*
		 * SYNOPSIS METHOD system.monitor.getDetails SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- MONSTRUCT MONITOR_RFC_PARAM*
		 * CHARACTER MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* MONITOR
		 * MONITOR_NAME* OUTPUT -STRUCT- XMISTRUCT RETURN -STRUCT- PROPERTIES*
		 * _BAPIRFCSETT_MS
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "ccmsuser");

		JCO.Function function;
		try {
			function = connector.getFunction("BAPI_SYSTEM_MON_GETDETAILS");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_MS_GETDETAILS", e);
		}

		if (monitorSetName != null) {
			JCO.Structure monitNameStructure;
			try {
				monitNameStructure = (JCO.Structure) JCOUtils
						.retrieveInputParameterFromFunction(function,
								"MONITOR_NAME");
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Cannot retrieve input parameter MONITOR_NAME from function "
								+ function.getName(), e);
			} catch (ClassCastException e) {
				throw new LocalizedException(
						"Cannot convert the MONITOR_NAME from function "
								+ function.getName() + " to type JCO.Structure",
						e);
			}

			// Set MS_NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitNameStructure, "MS_NAME",
						monitorSetName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting MS_NAME value to structure "
								+ monitNameStructure.getName(), e);
			}

			// Set MONI_NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitNameStructure, "MONI_NAME",
						monitorName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting MONI_NAME value to structure "
								+ monitNameStructure.getName(), e);
			}

			// store structure to the input parameters
			inputParameters.put("MONITOR_NAME", monitNameStructure);
		}

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);
		outputParameters.put("PROPERTIES", null);

		// Execute function BAPI_SYSTEM_MON_GETDETAILS
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MON_GETDETAILS",
					inputParameters, null, outputParameters, null);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MON_GETDETAILS with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MON_GETDETAILS is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MON_GETDETAILS function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG
					.error("Error returned from the execution of BAPI_SYSTEM_MON_GETDETAILS");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETDETAILS. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETDETAILS",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
		}

		// Processing the returned records
		JCO.Record propertiesRecord = (JCO.Record) outputParameters
				.get("PROPERTIES");
		if (propertiesRecord == null) {
			throw new LocalizedException(
					"PROPERTIES record not found in return parameters of BAPI_SYSTEM_MON_GETDETAILS");
		}

		return propertiesRecord;
	}

	/**
	 * This method returns list of all monitors in the specified
	 * monitor set from SAP system. The SAP system must be identified by the
	 * following parameters
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param monitorSetName -
	 *            The name of the monitor set that will be processed. If the
	 *            value of this parameter is null, all monitor
	 *            sets are taken into account. Note, that the values of monitor
	 *            sets are case sensitive.
	 * @return one JCO table that contains all the monitors. Each row of the
	 *         returning table represents the attributes of one monitor, that
	 *         are: monitor set name (MS_NAME attribute), monitor name
	 *         (MONI_NAME attribute), short description of the monitor
	 *         (DESCRIPTION), long description of the monitor (LONG_DESCRIPTION)
	 *         and performance monitor (PERFORM_MONITOR) attribute which could
	 *         have value 0 or 1. If it is 0 the monitor is not performance
	 *         monitor, and if it is 1, it is performance monitor.
	 * @throws LocalizedException
	 */
	public static JCO.Table getMonitorsForSet(SAPConnector connector,
			String monitorSetName) throws LocalizedException {

		/*
		 * SYNOPSIS METHOD system.monitor.getList SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- MONISET MONI_SET_NAME*
		 * CHARACTER MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* OUTPUT
		 * -STRUCT- XMISTRUCT RETURN -TABLE- MONITOR_NAMES*
		 * _BAPIRFCSETT_MONITOR
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "Anonymous");

		JCO.Function function;
		try {
			function = connector.getFunction("BAPI_SYSTEM_MON_GETLIST");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_MON_GETLIST", e);
		}

		if (monitorSetName != null) {
			JCO.Structure monitSetNameStructure;
			try {
				monitSetNameStructure = (JCO.Structure) JCOUtils
						.retrieveInputParameterFromFunction(function,
								"MONI_SET_NAME");
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Cannot retrieve input parameter MONI_SET_NAME from function "
								+ function.getName(), e);
			} catch (ClassCastException e) {
				throw new LocalizedException(
						"Cannot convert the MONI_SET_NAME from function "
								+ function.getName() + " to type JCO.Structure",
						e);
			}

			// Set NAME value to structure
			try {
				JCOUtils.setStringToRecord(monitSetNameStructure, "NAME",
						monitorSetName);
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Error setting NAME value to structure "
								+ monitSetNameStructure.getName(), e);
			}

			// store structure to the input parameters
			inputParameters.put("MONI_SET_NAME", monitSetNameStructure);
		}

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Map for storing the output JCO.Table parameters
		Map<String, JCO.Table> outputTableParameters = new HashMap<String, JCO.Table>();
		outputTableParameters.put("MONITOR_NAMES", null);

		// Execute function BAPI_SYSTEM_MON_GETLIST
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MON_GETLIST",
					inputParameters, null, outputParameters,
					outputTableParameters);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MON_GETLIST with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MON_GETLIST is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MON_GETLIST function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_SYSTEM_MON_GETLIST");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETLIST. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETLIST",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
		}

		// Processing the returned records
		JCO.Table outputTable = outputTableParameters
				.get("MONITOR_NAMES");
		if (outputTable == null) {
			throw new LocalizedException(
					"MONITOR_NAMES table not found in return parameters of BAPI_SYSTEM_MON_GETLIST");
		}

		return outputTable;
	}

	/**
	 * MTCLASS codes 100 to 111 are attribute rows. All other codes, including empty and null,
	 * count as monitoring nodes in makeBrowseTree.
	 */
	private static boolean isAttribute(String mtClass) {
		if (mtClass == null || mtClass.length() == 0)
			return false;

		boolean rc =
				mtClass.equals("100") // performance
						// Attributes
						|| mtClass.equals("101") // Character Attributes
						|| mtClass.equals("102") // Numeric Atributes
						|| mtClass.equals("103") // Text Attributes
						|| mtClass.equals("104") // Date Attributes
						|| mtClass.equals("105") // Time Attributes
						|| mtClass.equals("106") // LOB Attributes
						|| mtClass.equals("107") // Number Attributes
						|| mtClass.equals("108") // Character Tabular
													// Attributes
						|| mtClass.equals("109") // Numeric Tabular
													// Attributes
						|| mtClass.equals("110") // Generic Attributes
						|| mtClass.equals("111"); // Set Numbers

		return rc;
	}

	/**
	 * Only class 100 produces a <counter> in the browse tree.
	 */
	private static boolean isPerformanceAttribute(String mtClass) {
		if (mtClass == null || mtClass.length() == 0)
			return false;
		return mtClass.equals("100"); // performance
	}

	/**
	 * Joins the seven key fields with "|". For example, fields S, M, N, U, 100, I, E give
	 * "S|M|N|U|100|I|E". The separator is not escaped, so a "|" inside a field makes the id
	 * ambiguous to split.
	 */
	private static String compressTID(String mtSysID, String mtMcName,
			String mtNumRange, String mtUID, String mtClass, String mtIndex,
			String extIndex) {
		return mtSysID + "|" + mtMcName + "|" + mtNumRange + "|" + mtUID + "|"
				+ mtClass + "|" + mtIndex + "|" + extIndex;
	}

	/**
	 * Prefixes the previous attribute's name in the buffer with its MTMCNAME, giving
	 * "MTMCNAME\name". The caller must have positioned the row on that previous attribute.
	 */
	private static void fixNonUniqueName(StringBuilder strBuffer, JCO.Table row)
			throws LocalizedException {
		String oldName;
		try {
			oldName = JCOUtils.retrieveStringFromRecord(row, "MTNAMESHRT");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve MTNAMESHRT from the table "
							+ row.getName(), e);
		}

		String newName;
		try {
			String mtmcname = JCOUtils.retrieveStringFromRecord(row, "MTMCNAME");
			newName = mtmcname
					+ "\\" + oldName;
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve MTMCNAME from the table "
							+ row.getName(), e);
		}

		String buffer = strBuffer.toString();
		// The search runs backwards from the end of the buffer, so the most recently written
		// occurrence is the one replaced.
		int oldStart = buffer.lastIndexOf(oldName, buffer.length());
		try {
			strBuffer.replace(oldStart, oldStart + oldName.length(), newName);
		} catch (StringIndexOutOfBoundsException e) {
			LOG.warn("Error replacing string " + newName
					+ " in StringBuffer: " + strBuffer + " from position "
					+ oldStart + " to position " + (oldStart + oldName.length()),
					e);
			LOG.warn("Ignoring...");
		}
	}

	/**
	 * Chooses the display name of a monitoring node. The default is MTNAMESHRT. Class 070 objects
	 * whose short name equals OBJECTNAME take the context name when their parent's context
	 * differs. Class 050 nodes become "context:short".
	 */
	private static String pickAppropriateNameForMonObject(JCO.Table node,
			HashMap parents) throws LocalizedException {
		String contextName;
		try {
			contextName = JCOUtils.retrieveStringFromRecord(node, "MTMCNAME");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve MTMCNAME from the table "
							+ node.getName(), e);
		}

		String shortName;
		try {
			shortName = JCOUtils.retrieveStringFromRecord(node, "MTNAMESHRT");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve MTNAMESHRT from the table "
							+ node.getName(), e);
		}

		String objectName;
		try {
			objectName = JCOUtils.retrieveStringFromRecord(node, "OBJECTNAME");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve OBJECTNAME from the table "
							+ node.getName(), e);
		}

		String mtClass;
		try {
			mtClass = JCOUtils.retrieveStringFromRecord(node, "MTCLASS");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Unable to retrieve MTCLASS from the table "
							+ node.getName(), e);
		}

		String result = shortName;
		// If the current node is a Monitoring Object (MTCLASS="070") whose
		// short name and object name are the same, and the name of its parent
		// node differs from the context name, the node name is the context
		// name. A virtual node is named context name:short name.
		if (isMonitoringObject(mtClass)) {
			if (shortName.equals(objectName)) {
				// The parent is looked up by ALPARINTRE in the map filled by makeBrowseTree. That
				// map must already contain the parent's ALIDXINTRE.
				String parentName = (String) parents.get(node
						.getString("ALPARINTRE"));
				if (!parentName.equals(contextName)) {
					result = contextName;
				}
			}
		} else if (isVirtualNode(mtClass)) {
			// Example: context C and short name N give "C:N".
			result = contextName + ":" + shortName;
		}

		return result;
	}

	private static boolean isMonitoringObject(String mtClass) {
		if (mtClass == null || mtClass.length() == 0)
			return false;

		return mtClass.equals("070"); // Monitoring object
	}

	private static boolean isVirtualNode(String mtClass) {
		if (mtClass == null || mtClass.length() == 0)
			return false;

		return mtClass.equals("050"); // Virtual Node
	}

	/**
	 * This method returns tree structure for the specified monitor in
	 * specified monitor set which represents the values for some system
	 * addresses.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param monitorSetName -
	 *            The name of the monitor set that will be processed.
	 * @param monitorName -
	 *            The name of the monitor within the monitor set that will be
	 *            processed.
	 * @return one JCO table whose rows represents the attributes values of one
	 *         system address in format {instance}/address.
	 * @throws LocalizedException
	 */
	public static JCO.Table getMonitorTree(SAPConnector connector,
			String monitorSetName, String monitorName)
			throws LocalizedException {

		/*
		 * SYNOPSIS METHOD system.monitor.getTree SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- CHARACTER
		 * MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* MONITOR
		 * MONITOR_NAME* OUTPUT -STRUCT- XMISTRUCT RETURN -TABLE- TREE_NODES*
		 * _BAPIRFCSETT_MON -TABLE- TREE_NODES*11 _BAPIRFCSETT_MON
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "Anonymous");

		JCO.Function function;
		try {
			function = connector.getFunction("BAPI_SYSTEM_MON_GETTREE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_MON_GETTREE", e);
		}

		JCO.Structure monitorNameStructure;
		try {
			monitorNameStructure = (JCO.Structure) JCOUtils
					.retrieveInputParameterFromFunction(function,
							"MONITOR_NAME");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve input parameter MONITOR_NAME from function "
							+ function.getName(), e);
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Cannot convert the MONITOR_NAME from function "
							+ function.getName() + " to type JCO.Structure", e);
		}

		// Set MONI_NAME value to structure
		try {
			// Both names are always set, because the tree call needs the set and the monitor.
			JCOUtils.setStringToRecord(monitorNameStructure, "MONI_NAME",
					monitorName);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Error setting MONI_NAME value to structure "
							+ monitorNameStructure.getName(), e);
		}

		// Set MS_NAME value to structure
		try {
			JCOUtils.setStringToRecord(monitorNameStructure, "MS_NAME",
					monitorSetName);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Error setting MS_NAME value to structure "
							+ monitorNameStructure.getName(), e);
		}

		// store structure to the input parameters
		inputParameters.put("MONITOR_NAME", monitorNameStructure);

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Map for storing the output table parameters
		Map<String, JCO.Table> outputTableParameters = new HashMap<String, JCO.Table>();
		outputTableParameters.put("TREE_NODES", null);

		// Execute function BAPI_SYSTEM_MON_GETTREE
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MON_GETTREE",
					inputParameters, null, outputParameters,
					outputTableParameters);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MON_GETTREE with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MS_GETTREE is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MON_GETTREE function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_SYSTEM_MON_GETTREE");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETTREE. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MON_GETTREE",
								e);
				// Ignore this exception, it is not important error message to
				// stop reason
			}
			LOG.error("Error Message: " + errorMessage);
			// An error TYPE is raised as an exception, so callers never receive a tree that came
			// with an error status.
			throw new LocalizedException(
					"Error returned from the execution of BAPI_SYSTEM_MON_GETTREE. Error Message: "
							+ errorMessage);
		}

		// Processing the returned records
		JCO.Table outputTable = outputTableParameters
				.get("TREE_NODES");
		if (outputTable == null) {
			throw new LocalizedException(
					"TREE_NODES table not found in return parameters of BAPI_SYSTEM_MON_GETTREE");
		}

		return outputTable;
	}

	/**
	 * This method returns alerts according the tree structure passed as input
	 * parameter. This method based on BAPI_SYSTEM_MT_GETALERTDATA function.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param tree -
	 *            The tree structure for the monitor for which the alerts would
	 *            be retrieved.
	 * @return one JCO table whose rows represents the attributes of one alert.
	 * @throws LocalizedException
	 */
	public static JCO.Table getTreeAlerts(SAPConnector connector,
			JCO.Table tree) throws LocalizedException {

		/*
		 * SYNOPSIS METHOD system.monitor.getAlertData SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- CHARACTER
		 * MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* OUTPUT -STRUCT-
		 * XMISTRUCT RETURN -TABLE- ALERT_DATA* _BAPIRFCMTE INPUT -TABLE-
		 * TREE_NODES* _BAPIRFCSETT_MT
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "Anonymous");

		// Map for storing the input JCO.Table parameters
		Map<String, JCO.Table> inputTableParameters = new HashMap<String, JCO.Table>();
		// The tree table is passed as input, so it must have the row layout the function expects,
		// as returned by getMonitorTree.
		inputTableParameters.put("TREE_NODES", tree);

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Map for storing the output JCO.Table parameters
		Map<String, JCO.Table> outputTableParameters = new HashMap<String, JCO.Table>();
		outputTableParameters.put("ALERT_DATA", null);

		// Execute function BAPI_SYSTEM_MT_GETALERTDATA
		try {
			connector.executeJCOFunction("BAPI_SYSTEM_MT_GETALERTDATA",
					inputParameters, inputTableParameters, outputParameters,
					outputTableParameters);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_MT_GETALERTDATA with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_MT_GETALERTDATA is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_MT_GETALERTDATA function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_SYSTEM_MT_GETALERTDATA");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_MT_GETALERTDATA. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_MT_GETALERTDATA",
								e);
				// Ignore this exception, it is not important error message to
				// stop reason
			}
			LOG.error("Error Message: " + errorMessage);
			throw new LocalizedException(
					"Error returned from the execution of BAPI_SYSTEM_MT_GETALERTDATA. Error Message: "
							+ errorMessage);
		}

		// Processing the returned records
		JCO.Table outputTable = outputTableParameters
				.get("ALERT_DATA");
		if (outputTable == null) {
			throw new LocalizedException(
					"ALERT_DATA table not found in return parameters of BAPI_SYSTEM_MT_GETALERTDATA");
		}

		return outputTable;
	}

	/**
	 * Pushes the alerts of the table to the probe as events
	 * 
	 * @param alerts -
	 *            The result JCO table.
	 * @param probe -
	 *            The probe that receives the alert events.
	 * @param url -
	 *            Represents the SERVER_NAME of the alerts.
	 * @param username -
	 *            Authenticate user agains SAP server.
	 * @return the number of alerts with RC value 0 that were pushed to the
	 *         probe. Alerts with any other RC value are skipped.
	 * @throws LocalizedException.
	 */
	public static int processAlerts(JCO.Table alerts, Probe probe, String url,
			String username) throws LocalizedException {
		int numberOfRows = alerts.getNumRows();
		int numberOfGoodAlerts = 0;
		for (int i = 0; i < numberOfRows; i++) {
			String rc;

			try {
				// A row whose RC cannot be read aborts the whole batch. Events already pushed stay
				// pushed.
				rc = JCOUtils.retrieveStringFromTable(alerts, i, "RC");
			} catch (LocalizedException e) {
				throw new LocalizedException(
						"Unable retrieve RC field from the table "
								+ alerts.getName(), e);
			}

			if (rc != null && rc.trim().equals("0")) {
				SimpleEvent alertEvent = new SimpleEvent();

				// transfer the attributes of the record into
				// simple event object
				int fieldCnt = alerts.getFieldCount();
				// The entries are read by column index from the table's current row. The loop
				// relies on retrieveStringFromTable having left row i selected.
				for (int j = 0; j < fieldCnt; j++) {
					alertEvent.addEntry(alerts.getName(j), alerts.getString(j));
				}
				// Added after the row's columns. A column with the same name in the row would be
				// followed by this entry.
				alertEvent.addEntry("SapConnId", makeSapConnId(url, username));
				alertEvent.addEntry("SERVER_NAME", url);
				probe.pushEvent(alertEvent);
				// increase counter of written alerts
				numberOfGoodAlerts++;
			} else if (rc != null) {
				LOG
						.warn("Received non zero value in RC field: " + rc
								+ ". Skipping the Alert");
			} else {
				LOG.warn("Received null value in RC field. Skipping the Alert.");
			}
		}

		return numberOfGoodAlerts;
	}

	/**
	 * This method performs logon to the specified SAP system with default
	 * external company, product and version and to external system interface
	 * "XAL".
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @throws LocalizedException
	 */
	public static void xmiLogon(SAPConnector connector)
			throws LocalizedException {

		/*
		 * SYNOPSIS
		 * 
		 * METHOD xmi.BAPI_XMI_LOGON SIGNATURE INPUT EXTCOMPANY CHARACTER
		 * EXTPRODUCT CHARACTER INTERFACE CHARACTER VERSION CHARACTER OUTPUT
		 * -STRUCT- XMISTRUCT RETURN _BAPI2_RETURN
		 */

		// Map for storing input parameters
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTCOMPANY", "Mercury");
		inputParameters.put("EXTPRODUCT", "SiteScope");
		inputParameters.put("INTERFACE", "XAL");
		inputParameters.put("VERSION", "1.0");

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Execute function BAPI_XMI_LOGON
		try {
			connector.executeJCOFunction("BAPI_XMI_LOGON", inputParameters,
					null, outputParameters, null);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_XMI_LOGON with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_XMI_LOGON is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_XMI_LOGON function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_XMI_LOGON");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_XMI_LOGON. Exception caught with the message: "
								+ e.getMessage());
				LOG.debug(
						"Failed retrieving Error Message from BAPI_XMI_LOGON",
						e);
				// Ignore this exception, it is not important error message to
				// stop reason
			}
			throw new LocalizedException(
					"Error returned from the execution of BAPI_XMI_LOGON. Error Message: "
							+ errorMessage);
		}
	}

	/**
	 * This method performs logoff from the external system interface "XAL"
	 * of the specified SAP system.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @throws LocalizedException
	 */
	public static void xmiLogoff(SAPConnector connector)
			throws LocalizedException {

		/*
		 * SYNOPSIS
		 * 
		 * METHOD xmi.BAPI_XMI_LOGOFF SIGNATURE INPUT EXTCOMPANY CHARACTER
		 * EXTPRODUCT CHARACTER INTERFACE CHARACTER VERSION CHARACTER OUTPUT
		 * -STRUCT- XMISTRUCT RETURN _BAPI2_RETURN
		 */

		// Map for storing input parameters
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("INTERFACE", "XAL");

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Execute function BAPI_XMI_LOGOFF
		try {
			connector.executeJCOFunction("BAPI_XMI_LOGOFF", inputParameters,
					null, outputParameters, null);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_XMI_LOGOFF with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_XMI_LOGOFF is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_XMI_LOGOFF function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG.error("Error returned from the execution of BAPI_XMI_LOGOFF");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_XMI_LOGOFF. Exception caught with the message: "
								+ e.getMessage());
				LOG.debug(
						"Failed retrieving Error Message from BAPI_XMI_LOGOFF",
						e);
				// Ignore this exception, it is not important error message to
				// stop reason
			}
			LOG.error("Error Message: " + errorMessage);
			throw new LocalizedException(
					"Error returned from the execution of BAPI_XMI_LOGOFF. Error Message: "
							+ errorMessage);
		}
	}

	/**
	 * In this version of the probe, this method we use to read the alerts from
	 * SAP server. ALALERTDB table is table in read-only mode. It is used to
	 * store history about the system alert after their completion.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param startDate -
	 *            The start date from which the records are taken.
	 * @param endDate -
	 *            The end date of the period; it is only logged.
	 * @return JCO table with records from ALALERTDB table whose status was
	 *         changed after startDate.
	 * @throws LocalizedException
	 */
	public static JCO.Table readCompletedAlerts(SAPConnector connector,
			GregorianCalendar startDate, GregorianCalendar endDate)
			throws LocalizedException {

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("==> Entering readCompletedAlerts(...) with the following parameters:");
			LOG.debug("\tstartDate=" + startDate.getTime());
			LOG.debug("\tendDate=" + endDate.getTime());
		}

		String sDate = JCOUtils.convertCalendarToSAPDate(startDate);
		String sTime = JCOUtils.convertCalendarToSAPTime(startDate);

		// this is assumed if one process is fast in iterations it is possible
		// that the STATCHGTIM is equal to start time
		String wereClosure = "STATCHGDAT>'" + sDate + "' OR "
				+ "(STATCHGDAT='" + sDate + "' AND STATCHGTIM>'" + sTime + "')";
		R3Table table;
		try {
			table = R3Table.getInstance(connector.getSAPClient(),
					"ALALERTDB", wereClosure);
		} catch (JCO.Exception e) {
			throw new LocalizedException(
					"Unable to read ALALERTDB table from the SAP with the following were closure: "
							+ wereClosure, e);
		}

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("<== Exiting readCompletedAlerts(...) with the following return value:");
			LOG.debug(table);
		}

		return table;
	}

	/**
	 * Set the acknowledged field of the system alert to “Yes” in ALERT_SYSTEM.
	 * The monitor set and the monitoring segment are changed to red in the CEN.
	 * The operation is possible only to alerts with mention in the CEN only. In
	 * other words the calling of the method. BAPI_SYSTEM_MT_WRITEALERT must be
	 * executed successfully before. In the structure AID must be provided all
	 * key fields of the alert.
	 * 
	 * @param connector -
	 *            Reference to SAPConnection object.
	 * @param alSysId -
	 *            The alert System ID represents the SERVER_NAME for which the
	 *            the system alert is relevant to.
	 * @param alUniqNum -
	 *            Unique number that identifies the system address. The unique
	 *            number valus could be taken by surfing the Agent Administrator
	 *            tree.
	 * @param msegName -
	 *            MSEG_NAME value of the alert to be completed (e.g. D01_Database)
	 * @param alIndex -
	 *            AL_INDEX value of the alert to be completed. It is alerts
	 *            identifier within the MSEG_NAME.
	 * @param alertTime -
	 *            The time of the alert. The time has format HHMMSS.
	 * @param alertDate -
	 *            The date of the alert. The date has format YYYYMMDD.
	 * @return True - if the alert instance is successfully completed. False -
	 *         if the operation is not possible.
	 * @throws LocalizedException
	 */
	public static boolean completeAlert(SAPConnector connector,
			String alSysId, String alUniqNum, String msegName, String alIndex,
			String alertTime, String alertDate) throws LocalizedException {
		boolean rc = true;

		/*
		 * SYNOPSIS
		 * 
		 * METHOD system.alert.acknowledge SIGNATURE INPUT INTEGER
		 * MAX_ROWS-u/u- STRING REFRESH-u/u- CHARACTER
		 * MONITOR_RFC_PARAM-MODE* STRING EXTERNAL_USER_NAME* ALERT_ID AID*
		 * _BAPIRFCMTAI OUTPUT -STRUCT- XMISTRUCT RETURN _BAPIRETURN
		 * This operation succeeds only to alerts with mention in the CEN only.
		 * The mention in the table must be present like an alert with red
		 * status.
		 */

		// Map for storing input parameters
		// Not mandatory parameter
		Map<String, Object> inputParameters = new HashMap<String, Object>();
		inputParameters.put("EXTERNAL_USER_NAME", "Anonymous");

		JCO.Function function;
		try {
			function = connector
					.getFunction("BAPI_SYSTEM_ALERT_ACKNOWLEDGE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot get function BAPI_SYSTEM_ALERT_ACKNOWLEDGE", e);
		}

		JCO.Structure alertId;
		// retrieve input parameter AID from the input of the function
		try {
			alertId = (JCO.Structure) JCOUtils
					.retrieveInputParameterFromFunction(function, "AID");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve input parameter AID from function "
							+ function.getName(), e);
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Cannot convert the AID from function "
							+ function.getName() + " to type JCO.Structure", e);
		}

		// Set the alert key fields to structure
		try {
			JCOUtils.setStringToRecord(alertId, "ALSYSID", alSysId);
			JCOUtils.setStringToRecord(alertId, "ALUNIQNUM", alUniqNum);
			JCOUtils.setStringToRecord(alertId, "MSEGNAME", msegName);
			JCOUtils.setStringToRecord(alertId, "ALINDEX", alIndex);
			JCOUtils.setStringToRecord(alertId, "ALERTTIME", alertTime);
			JCOUtils.setStringToRecord(alertId, "ALERTDATE", alertDate);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Error setting values to structure " + alertId.getName(), e);
		}

		// store structure to the input parameters
		inputParameters.put("AID", alertId);

		// Map for storing the return values from the function execution
		Map<String, Object> outputParameters = new HashMap<String, Object>();
		outputParameters.put("RETURN", null);

		// Execute function BAPI_SYSTEM_ALERT_ACKNOWLEDGE
		try {
			connector.executeJCOFunction(
					"BAPI_SYSTEM_ALERT_ACKNOWLEDGE", inputParameters, null,
					outputParameters, null);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Failed execute JCO Function BAPI_SYSTEM_ALERT_ACKNOWLEDGE with the following inputParameters: "
							+ inputParameters.toString(), e);
		}

		// Check the return type - empty or "S" means success, else it is an error
		JCO.Structure struct;
		try {
			struct = (JCO.Structure) outputParameters.get("RETURN");
		} catch (ClassCastException e) {
			throw new LocalizedException(
					"Output parameter RETURN of BAPI_SYSTEM_ALERT_ACKNOWLEDGE is not of type JCO.Structure",
					e);
		}
		String returnType;
		try {
			returnType = JCOUtils.retrieveStringFromRecord(struct, "TYPE");
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot retrieve field TYPE from JCO.Structure RETURN, returned as output parameter from BAPI_SYSTEM_ALERT_ACKNOWLEDGE function execution",
					e);
		}
		if (!(returnType.trim().equals("") || returnType.trim().equals("S"))) {
			// If error appears something went wrong with the
			// function execution and the return parameter (field "TYPE" of
			// the JCO.Structure object returned from the execution)
			// contains the error code
			LOG
					.error("Error returned from the execution of BAPI_SYSTEM_ALERT_ACKNOWLEDGE");
			String errorMessage = "";
			try {
				errorMessage = JCOUtils.retrieveStringFromRecord(struct,
						"MESSAGE");
			} catch (LocalizedException e) {
				LOG
						.error("Failed retrieving Error Message from BAPI_SYSTEM_ALERT_ACKNOWLEDGE. Exception caught with the message: "
								+ e.getMessage());
				LOG
						.debug("Failed retrieving Error Message from BAPI_SYSTEM_ALERT_ACKNOWLEDGE",
								e);
				// Ignore this exception, it is not important error message
				// reason to stop working of the probe
			}
			LOG.error("Error Message: " + errorMessage);
			rc = false;
		}

		return rc;
	}

	/**
	 * The key used for SapConnId, for example "host" and "user" give "host:user". A null argument
	 * appears as the text "null".
	 */
	public static String makeSapConnId(String url, String username) {
		return url + ":" + username;
	}

	/**
	 * Builds a flat tree of monitor sets with one <counter> per monitor. It uses the same session
	 * steps as makeBrowseTree, but reads no monitor trees.
	 */
	public static String makeMonitorsTree(String server, String clientNumber,
			String systemNumber, String username, String password,
			String routerString) throws LocalizedException {
		LOG.debug("==> Entering SAPCCMSUtils.makeMonitorsTree");

		SAPConnector connector;
		try {
			connector = new SAPConnector(server, clientNumber, systemNumber,
					username, password, routerString);
		} catch (ConnectionException e) {
			throw new LocalizedException(
					"Cannot create SAPConnector object with the following parameters: "
							+ " server=" + server + ", clientNumber="
							+ clientNumber + ", systemNumber=" + systemNumber
							+ ", useranme=" + username + ", password=*****"
							+ ", routerString=" + routerString, e);
		}

		try {
			connector.doConnect();
		} catch (AlreadyConnectedException e) {
			throw new LocalizedException(
					"Connection to SAP failed. Connector object was created with the following parameters: "
							+ "server="
							+ server
							+ ", clientNumber="
							+ clientNumber
							+ ", systemNumber="
							+ systemNumber
							+ ", useranme="
							+ username
							+ ", password=*****"
							+ ", routerString="
							+ routerString, e);
		}

		StringBuffer sb = new StringBuffer();
		try {
		// logon to XAL with default parameters
		try {
			xmiLogon(connector);
		} catch (LocalizedException e) {
			throw new LocalizedException(
					"Cannot logon to XAL with default parameters");
		}

		// A null set name lists the monitors of all sets in one table.
		JCO.Table monitorSetList = getMonitorsForSet(connector, null);
		sb.append("<browse_data>");
		if (monitorSetList != null) {
			int monCnt = monitorSetList.getNumRows();
			String monSet = null;
			for (int i = 0; i < monCnt; i++) {
				monitorSetList.setRow(i);
				String msName = monitorSetList.getString("MS_NAME");
				String monName = monitorSetList.getString("MONI_NAME");

				// a new monitor set starts: close the previous one and open it
				if (!msName.equalsIgnoreCase(monSet)) {
					if (monSet != null) {
						sb.append("</object>");
					}
					sb.append("<object name=\"").append(
							xmlEncode(msName)).append("\">");
				}

				sb.append("<counter name=\"").append(xmlEncode(
						monName)).append("\"/>");

				monSet = msName;
			}

			// Closes the last open set element. No element is open when there were no rows, so
			// nothing is closed.
			if (monCnt > 0) {
				sb.append("</object>");
			}
		}
		sb.append("</browse_data>");
		} finally {
		// logoff to XAL with default parameters
		try {
			xmiLogoff(connector);
		} catch (LocalizedException e) {
			LOG
					.warn(
							"LOGOFF failed from the XAL system with default parameters. Ignoring...",
							e);
		}

		try {
			connector.doDisconnect();
		} catch (DisconnectFailedException e) {
			LOG
					.error("Disconnect from SAP failed. Connection object was created with the following parameters: "
							+ "server="
							+ server
							+ ", clientNumber="
							+ clientNumber
							+ ", systemNumber="
							+ systemNumber
							+ ", useranme="
							+ username
							+ ", password=*****"
							+ ", routerString="
							+ routerString
							+ ". Exception caught with the message: "
							+ e.getMessage());
			LOG
					.debug(
							"Disconnect from SAP failed. Connection object was created with the following parameters: "
									+ "server="
									+ server
									+ ", clientNumber="
									+ clientNumber
									+ ", systemNumber="
									+ systemNumber
									+ ", useranme="
									+ username
									+ ", password=*****"
									+ ", routerString=" + routerString, e);
		}
		}

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("Exiting SAPCCMSUtils.makeMonitorsTree with the following xml:");
			LOG.debug(sb.toString());
		}

		return sb.toString();
	}
}
