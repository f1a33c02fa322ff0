package com.melsaro.sitescope.sap.r3.ccmsalert;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.ccmsalert.data.AlertSetMonitorPair;
import com.melsaro.sitescope.sap.r3.common.SAPCCMSUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.sap.mw.jco.JCO;

import java.util.Vector;

/**
 * Reads the open CCMS alerts of the selected monitors of one SAP system and pushes them to the
 * probe. Each collection opens its own connection and XAL session.
 */
public class AlertManager {

	private static Log LOG = LogFactory.getEasyLog(AlertManager.class);

	private final String serverName;
	private final String clientNumber;
	private final String systemNumber;
	private final String userName;
	private final String password;
	private final String routerString;

	public AlertManager(String serverName, String clientNumber, String systemNumber, String userName,
			String password, String routerString) {
		this.serverName = serverName;
		this.clientNumber = clientNumber;
		this.systemNumber = systemNumber;
		this.userName = userName;
		this.password = password;
		this.routerString = routerString;
	}

	/**
	 * For each selected monitor, adds to counterValues the number of alerts pushed to the probe
	 * and to goodCounters whether they could be read, in the order of selectedMonitors.
	 * @throws LocalizedException if the SAP system cannot be reached
	 */
	public void collectData(Vector<AlertSetMonitorPair> selectedMonitors, Vector<Integer> counterValues,
			Vector<Boolean> goodCounters, Probe probe, String url, String username) throws LocalizedException {
		SAPConnector connector;
		try {
			// A new connector on every call, so it is never already connected at this point.
			connector = new SAPConnector(serverName, clientNumber, systemNumber, userName, password, routerString);
			connector.doConnect();
		} catch (ConnectionException e) {
			throw new LocalizedException("Connection to the SAP failed", e);
		}
		try {
			// If the XMI logon fails, nothing is added to the vectors and the exception
			// propagates.
			SAPCCMSUtils.xmiLogon(connector);
			try {
				for (AlertSetMonitorPair pair : selectedMonitors) {
					// A failing monitor adds 0 and FALSE, and the loop goes on. Both vectors thus
					// get exactly one entry per monitor, in the order of selectedMonitors.
					try {
						JCO.Table tree = SAPCCMSUtils.getMonitorTree(connector, pair._monitorSetName, pair._monitorName);
						JCO.Table alerts = SAPCCMSUtils.getTreeAlerts(connector, tree);
						counterValues.add(Integer.valueOf(SAPCCMSUtils.processAlerts(alerts, probe, url, username)));
						goodCounters.add(Boolean.TRUE);
					} catch (LocalizedException e) {
						// Only the message at error level; the stack trace goes to the debug log.
						LOG.error("Failed reading alerts of monitor " + pair._monitorName + " in set " + pair._monitorSetName
								+ ": " + e.getMessage());
						LOG.debug("Failed reading alerts", e);
						counterValues.add(Integer.valueOf(0));
						goodCounters.add(Boolean.FALSE);
					}
				}
			} finally {
				// The XMI session is closed before the disconnect, even when reading a monitor
				// throws something that is not a LocalizedException.
				SAPCCMSUtils.xmiLogoff(connector);
			}
		} finally {
			// A failed disconnect is only logged, so it never hides the counters or an earlier
			// exception.
			try {
				connector.doDisconnect();
			} catch (DisconnectFailedException e) {
				LOG.debug("Disconnect from SAP failed", e);
			}
		}
	}
}
