/*
 * Reads the CCMS alerts whose status changed within one collection period and returns them as a
 * single collected-data item. collectData opens the connector held by the base class, turns both
 * period bounds into calendars for SAPCCMSUtils.readCompletedAlerts, and tries to disconnect
 * whether the read returned or threw.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.ccmsalert.data.CompletedAlertsData;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.SAPCCMSUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Collects the CCMS alerts whose status changed (e.g. that were completed) in the period.
 */
public class AlertCollector extends BaseCollector
{
	private static Log LOG = LogFactory.getEasyLog(AlertCollector.class);

	public AlertCollector(SAPConnector pSAPConnector, Properties pConfig) throws LocalizedException
	{
		super(pSAPConnector, pConfig);
	}

	/**
	 * @return one CompletedAlertsData with the alerts changed after pStartTime
	 */
	public ICollectedData[] collectData(Date pStartTime, Date pEndTime) throws LocalizedException
	{
		try {
			// An already open connection is not an error: the exception is only logged at debug
			// level and the read runs on it.
			m_SAP_Connector.doConnect();
		} catch (AlreadyConnectedException e) {
			LOG.debug("Already connected to SAP. Ignoring...", e);
		}
		try {
			// The calendars use the JVM's default time zone and locale.
			GregorianCalendar start = new GregorianCalendar();
			start.setTime(pStartTime);
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(pEndTime);
			return new ICollectedData[] {
				new CompletedAlertsData(SAPCCMSUtils.readCompletedAlerts(m_SAP_Connector, start, end)) };
		} finally {
			// Runs on success and failure alike, closing even a connection that was open before
			// the call; a failed disconnect is only logged, so it never replaces the read's result
			// or exception.
			try {
				m_SAP_Connector.doDisconnect();
			} catch (DisconnectFailedException e) {
				LOG.debug("Disconnect from SAP failed", e);
			}
		}
	}
}
