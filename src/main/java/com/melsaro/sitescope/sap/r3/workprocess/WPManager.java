package com.melsaro.sitescope.sap.r3.workprocess;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.BAPIException;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.AvailableCollectorsEnum;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.CollectorFactory;
import com.melsaro.sitescope.sap.r3.common.JCOTable;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.workprocess.data.LocalServerLine;
import com.melsaro.sitescope.sap.r3.workprocess.data.WorkProcessData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the connection to a SAP server and collects the work process data from it.
 */

public class WPManager {
	private static final String GET_LOCAL_SERVERS = "RFC_GET_LOCAL_SERVERS";
	private static final String RFC_SYSTEM_INFO = "RFC_SYSTEM_INFO";

	//Logger instance
	private static Log LOG = LogFactory.getEasyLog(WPManager.class);

	/**
	 * The SAPConnector instance that enables connections and FM calls.
	 */
	private SAPConnector sapConnector;

	/**
	 * A Field To hold Server Name.
	 */
	private String mServerName;


	/**
	 * Creates the manager and establishes the connection (see {@link #init}).
	 * The Work Process data is then retrieved by calling <b>{@link #getWPSampledData}</b>.
	 */
	public WPManager(String pHost, String pClientNum, String pService, String pUser, String pPassword,
	                 String pRouterStr) throws ConnectionException {
		// The constructor connects straight away, so a ConnectionException means no manager is
		// created.
		init(pHost, pClientNum, pService, pUser, pPassword, pRouterStr);
	}


	/**
	 * Will reset the marked connection (so next time it will connect again).
	 *
	 * @throws ConnectionException in case a connection is not established
	 */
	public void reset() throws ConnectionException {
		sapConnector.reset();
	}


	/**
	 * This function is called by the Collector, it establishes the (SAPConnector) Connection to SAP Server.
	 * It also reads SAP Environment data (e.g: Server Name)
	 *
	 * @param pUser        - Username to connect with.
	 * @param pPassword    SAP Server password
	 * @param pHost        String Server name/IP
	 * @param pClientNum   the Clients id alias
	 * @param pService     the service ID alias
	 * @param pRouterStr   the SAP Router String
	 * @throws ConnectionException In case of a JCO Comm Problem
	 */
	public void init(String pHost, String pClientNum, String pService,
	                 String pUser, String pPassword, String pRouterStr) throws ConnectionException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Trying to connect to " + pHost + "-" + pService + " With " + pUser);
		}



		// A new connector replaces the old one each time; reset has to run first for the previous
		// connection to be released.
		sapConnector = new SAPConnector(pHost, pClientNum, pService, pUser, pPassword, pRouterStr);

		try {
            // Uses the no-argument variant based on RFC_SYSTEM_INFO; getLocalServer(String) is not
            // called in this class.
            mServerName = getLocalServer();
		}
		catch (LocalizedException e) {
			LOG.error("Failed to retrieve ServerName. Exception caught with the message: " + e.getMessage());
			LOG.debug("Failed to retrieve ServerName", e);
			// By default set as the parameter.
			mServerName = pHost;
		}

		LOG.info("Connected to " + pHost + "-" + pService);
	}

	/**
	 * Gets the sampled Data on the Workprocess Server.
	 *
	 * @return com.melsaro.sitescope.sap.common.ICollectedData
	 * @throws LocalizedException whenever data fails to be retrieved
	 */
    public ICollectedData getWPSampledData() throws LocalizedException
    {
        // Invoke  Data Collection From SAP.
        BaseCollector collector = CollectorFactory.createCollector(AvailableCollectorsEnum.WP_SERVER_ACTIVITY, null, sapConnector);
        // Only the first element of the returned array is used; null or an empty array is reported
        // as a failure.
        WorkProcessData[] data = (WorkProcessData[]) collector.collectData(null, null);

        if ((null == data) || (data.length <= 0)) {
			throw new LocalizedException("No Data Returned");
		}

		return data[0];
	}



	/**
	 * Retrieves the server name from SAP using RFC_SYSTEM_INFO.
	 *
	 * @return the system ID and the RFC destination, separated by '/'
	 * @throws com.melsaro.sitescope.sap.common.LocalizedException
	 *          in case of errors in data retrieval
	 */
	private String getLocalServer() throws LocalizedException
	{
		LOG.debug("Trying to collect data for WP Server Activity Collector");

		try {
			// Connect to SAP if not already connected
			try {
				// This call will be ignored if already connected. So we're good.
				sapConnector.doConnect();
			} catch (AlreadyConnectedException e) {
				// An already open connection is tolerated so the lookup can run on it.
				LOG.error("Already connected to SAP. Ignoring... " + "Exception caught with the message: " + e.getMessage());
				LOG.debug("Already connected to SAP. Ignoring...", e);
			}

			// Extract Service Data
			if (LOG.isDebugEnabled()) {
				LOG.debug("Preparing to execute " + RFC_SYSTEM_INFO);
			}
			HashMap< String, Object> exportParameters = new HashMap< String, Object>();
			sapConnector.executeJCOFunction(RFC_SYSTEM_INFO, null, null, null, exportParameters, null);

			// RFCSI_EXPORT is the structure export of RFC_SYSTEM_INFO, returned as a Map of field
			// name to value.
			Map tmap = (Map)(exportParameters.get("RFCSI_EXPORT"));
			if (tmap == null)
				throw new LocalizedException("Error Retrieving SAP System ID");
			String rfcSysId = (String) tmap.get("RFCSYSID");
			if (rfcSysId == null)
				throw new LocalizedException("Error Retrieving SAP System ID");
			String rfcHost = (String) tmap.get("RFCDEST");
			if (rfcSysId == null)
				throw new LocalizedException("Error Retrieving SAP ServerName");
			// The result joins system ID and destination with a slash, e.g. "ABC/host_ABC_00".
			return rfcSysId + "/" + rfcHost;
		}
		catch (BAPIException e)  {
			throw new LocalizedException("Error collecting SAP ", e);
		}
		finally {
			try {
				// The finally block always disconnects, so the connection is closed after init
				// whether or not the lookup succeeded.
				sapConnector.doDisconnect();
			} catch (ConnectionException e) {
				LOG.error("Disconnect from SAP failed. Ignoring...");
			}
			LOG.debug("Finished Collecting Data.");
		}
	}


	/**
	 * Retrieves the local server name from SAP using RFC_GET_LOCAL_SERVERS.
	 *
	 * @param pSystemNum - the system number
	 * @return the name of the first server whose name ends with the system number
	 * @throws com.melsaro.sitescope.sap.common.LocalizedException
	 *          in case of errors in data retrieval or if no server is found
	 */
	private String getLocalServer(String pSystemNum) throws LocalizedException {
		LOG.debug("Trying to collect data for WP Server Activity Collector");

		try {
			// Connect to SAP if not already connected
			try {
				// This call will be ignored if already connected. So we're good.
				sapConnector.doConnect();
			} catch (AlreadyConnectedException e) {
				LOG.error("Already connected to SAP. Ignoring... " + "Exception caught with the message: " + e.getMessage());
				LOG.debug("Already connected to SAP. Ignoring...", e);
			}

			// Extract Service Data
			if (LOG.isDebugEnabled()) {
				LOG.debug("Preparing to execute " + GET_LOCAL_SERVERS);
			}

			HashMap<String, JCOTable> outputParameters = new HashMap<String, JCOTable>();
			// The HOSTS key must be present before the call so the connector knows to fill that
			// table.
			outputParameters.put("HOSTS", null);

			// Call Function Module Data Collection From SAP.
			HashMap< String, Object> exportParameters = new HashMap<String, Object>();
			sapConnector.executeJCOFunction(GET_LOCAL_SERVERS, null, null, outputParameters, exportParameters,
			                                new Class[]{LocalServerLine.class});

			// Look for the server whose name ends with the system number.
			JCOTable ts = outputParameters.get("HOSTS");

			String lRet = null;

			for (Integer rownum : ts.getLinesKeySet())
			{
				LocalServerLine line = (LocalServerLine)ts.getLine(rownum);
				String lServerName =  line.getName();
				// Searches only from two characters before the end, so a two-digit system number
				// matches a name ending in it, e.g. "host_ABC_00" with "00".
				if (lServerName.indexOf(pSystemNum, lServerName.length()-2) > 0) {
					lRet = lServerName;
					break;
				}
			}

			// Reaching here with no match means no host row ended with the system number.
			if (lRet == null) {
				throw new LocalizedException("Cant find server for client id = " + pSystemNum);
			}

			LOG.debug("Finished Collecting Data.");
			return lRet;
		}
		catch (BAPIException e) {
			throw new LocalizedException("Error collecting SAP ", e);
		}
		finally {
			try {
				sapConnector.doDisconnect();
			} catch (ConnectionException e) {
				LOG.error("Disconnect from SAP failed. Ignoring...");
			}
		}
	}


	public String getServerName() {
		return mServerName;
	}
}
