/*
 * Collects transaction breakdown data for a time window by connecting through the inherited
 * m_Connector, delegating to simpleCollectTxBdData and then disconnecting. An existing connection
 * is reused with only log entries, and any other connection error is wrapped and thrown. A
 * collection failure calls disconnectAfterFailure before its wrapped error is thrown. The
 * Properties passed to the constructor are not read.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxCodeId;

import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

/**
 * This collector is returning naive collection of Transaction Breakdown data. No internal data calculations are being
 * done here.
 */
public class NaiveSAPWLCollector extends SAPWLCollector {

	/** Debug Log */
	private static Log LOG = LogFactory.getEasyLog(NaiveSAPWLCollector.class);

	public NaiveSAPWLCollector(SAPConnector connector, Properties config) throws LocalizedException {
		super(connector);
	}


	/**
	 * @see com.melsaro.sitescope.sap.r3.txbd.SAPWLCollector#collectTxBdData(Calendar, Calendar, Map)
	 */
	@Override
	public void collectTxBdData(Calendar startTime,
						 		Calendar endTime,
						 		Map<TxCodeId, TxBdData> txBdDataMap)
		throws LocalizedException {

		LOG.debug("==> Entering NaiveSAPWLCollector.collectTxBdData");

		try {
			// Both catch branches below decide whether collection may run: an already open
			// connection lets it proceed, and any other failure aborts it.
			m_Connector.doConnect();
		} catch (AlreadyConnectedException e) {
			// Continue with the existing connection
			LOG.error("Already Connected to SAP. Ignoring... Exception caught with the message: " + e.getMessage());
			LOG.debug("Already Connected to SAP. Ignoring...", e);
		} catch (LocalizedException e) {
			throw new LocalizedException("Connection to the SAP failed", e);
		}

		// A failure here closes the connection before the exception is rethrown.
		try {
			// The window bounds and the caller's map go straight to simpleCollectTxBdData, which
			// is not defined in this class and so comes from SAPWLCollector.
			simpleCollectTxBdData(startTime, endTime, txBdDataMap);
		} catch (LocalizedException e) {
			disconnectAfterFailure();
			throw new LocalizedException("Error collecting SAP transaction breakdown data", e);
		}

		try {
			// A failed disconnect is logged without the exception and otherwise ignored, so the
			// method still returns normally after a successful collection.
			m_Connector.doDisconnect();
		} catch (DisconnectFailedException e) {
			LOG.warn("Disconnect from SAP failed. Ignoring...");
		}

		LOG.debug("<== Exiting NaiveSAPWLCollector.collectTxBdData");
	}
}
