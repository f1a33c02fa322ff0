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
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;

/**
 * Splits a long collection interval into fixed slices of m_timeSlice milliseconds. Each slice is
 * fetched with its own remote call, which keeps each result table smaller.
 */
public class TimeSlicesSAPWLCollector extends SAPWLCollector {

	private static Log LOG = LogFactory
			.getEasyLog(TimeSlicesSAPWLCollector.class);

	long m_timeSlice;

	public TimeSlicesSAPWLCollector(SAPConnector connector, Properties config)
			throws LocalizedException {
		super(connector);

		String timeSlice = config.getProperty("timeSlice");
		if (timeSlice == null)
			throw new LocalizedException(
					"Property timeSlice required for proper initialization of TimeSlicesSAPWLCollector");
		// The value is parsed as an int, so a non-numeric value throws NumberFormatException. Zero
		// or a negative value turns slicing off.
		m_timeSlice = Integer.parseInt(timeSlice);
	}

	@Override
	public void collectTxBdData(Calendar startTime, Calendar endTime,
			Map<TxCodeId, TxBdData> txBdDataMap) throws LocalizedException {
		LOG.debug("==> Entering TimeSlicesSAPWLCollector.collectTxBdData");

		long startTimeInMillis = startTime.getTimeInMillis();
		long endTimeInMillis = endTime.getTimeInMillis();

		long timeInterval = endTimeInMillis - startTimeInMillis;

		// checking whether we received precise and correct interval
		if (timeInterval <= 0) {
			throw new LocalizedException("Received incorrect time interval: startTime="
					+ startTime.getTime() + ", endTime=" + endTime.getTime());
		}

		// checking whether the time slice interval can be applied to this
		// interval
		if ((m_timeSlice <= 0) || (m_timeSlice >= timeInterval)) {
			// simply run the simpleCollectTxBdData and end this method
			simpleCollectTxBdData(startTime, endTime, txBdDataMap);
			LOG.info("Received timeslice: " + m_timeSlice
					+ " ms. Assuming naive interval from startTime to endTime.");
			return;
		}

		Calendar startCalendar = new GregorianCalendar();
		Calendar endCalendar = new GregorianCalendar();

		try {
			// An existing connection is tolerated, so the slices can run on one session. The
			// connection is closed at the end even if this method did not open it.
			m_Connector.doConnect();
		} catch (AlreadyConnectedException e) {
			LOG.error("Already Connected to SAP. Ignoring... Exception caught"
					+ " with the message: " + e.getMessage());
			LOG.debug("Already Connected to SAP. Ignoring...", e);
		} catch (LocalizedException e) {
			throw new LocalizedException("Connection to the SAP failed", e);

		}

		// TODO consider time for last interval and intervals if statistic time is less than time slice
		long currStartTimeInMillis = startTimeInMillis;
		long currEndTimeInMillis = startTimeInMillis + m_timeSlice;
		// Example: a range of 0 to 25000 ms with 10000 ms slices fetches [0, 9000] and [10000,
		// 19000] here, then [20000, 25000] after the loop. The last slice keeps its full end and
		// is not shortened.
		while (currEndTimeInMillis < endTimeInMillis) {
			startCalendar.setTimeInMillis(currStartTimeInMillis);
			// We must reduce the time in 1 second, since the SAP function is
			// taking intervals in 'closed from two sides', meaning, that if the
			// value equals to start or end time, such record will be returned.
			// If we do not make such hack, we will get two writes for each
			// document, having the same start time as one interval and the end
			// time as another interval.
			// This hack will solve this problem by not allowing writing the
			// same data twice, leaving the problem of 'losing' one second from
			// the interval with us. Anyway, 1 second loss comparing to 2
			// seconds is better
			endCalendar.setTimeInMillis(currEndTimeInMillis - 1000);

			try {
				// If a slice fails, the connection is closed before the exception is rethrown, and
				// the map keeps whatever earlier slices had added.
				simpleCollectTxBdData(startCalendar, endCalendar, txBdDataMap);
			} catch (LocalizedException e) {
				disconnectAfterFailure();
				throw new LocalizedException("Error running simpleCollectTxBdData", e);
			}
			currStartTimeInMillis = currEndTimeInMillis;
			currEndTimeInMillis = currEndTimeInMillis + m_timeSlice;
		}
		startCalendar.setTimeInMillis(currStartTimeInMillis);
		endCalendar.setTimeInMillis(endTimeInMillis);
		try {
			simpleCollectTxBdData(startCalendar, endCalendar, txBdDataMap);
		} catch (LocalizedException e) {
			disconnectAfterFailure();
			throw new LocalizedException("Error running simpleCollectTxBdData", e);
		}

		try {
			m_Connector.doDisconnect();
		} catch (DisconnectFailedException e) {
			// A failed disconnect is only logged, so the collected data is still returned.
			LOG.warn("Disconnect from SAP failed. Ignoring...");
		}

		LOG.debug("<== Exiting TimeSlicesSAPWLCollector.collectTxBdData");
	}
}
