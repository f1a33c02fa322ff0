/*
 * Sets up a SAP connection and a time-slice collector once, then on each collectData call collects
 * a window that ends five minutes before now. It turns the results into sample_t records, prints
 * them and sends them on the bus. _lastTimeInMs keeps the end of the previous window, so
 * consecutive calls cover back-to-back ranges. If the constructor fails, _collector stays null and
 * the stored cause is attached to the error collectData throws.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.monitors.EmsReportTraits;
import com.melsaro.sitescope.ems.core.probe.actions.BuildAction;
import com.melsaro.sitescope.ems.core.probe.actions.senders.SenderException;
import com.melsaro.sitescope.ems.core.probe.actions.senders.TopazBusSender;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.AvailableCollectorsEnum;
import com.melsaro.sitescope.sap.r3.common.CollectorFactory;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdSampleData;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Set;

public class TxBdManager
{
		
		private static Log LOG = LogFactory.getEasyLog(TxBdManager.class);
		private  TxBdBaseCollector _collector;
		private LocalizedException _initException;
		/**
		 * Zero means no window has been collected yet; it is then derived from the default
		 * interval.
		 */
		private long _lastTimeInMs = 0;
		/**
		 * Five-minute lag between now and the window end.
		 */
		private final int _delayInMs = 300000;
		/**
		 * Ten-minute span used for the first window only.
		 */
		private final int _defaultTimeInterval = 600000;
		/**
		 * Passed as the collector's timeSlice property, a string of milliseconds (one minute).
		 */
		private final String _timeSlice = "60000";
		/**
		 * The customer name is read once per manager and stamped on every sample it builds.
		 */
		private final String _customerName = EmsReportTraits.getCustomerName();
		
		public TxBdManager(String pHost, String pClientNum, String pSystemNum, String pUser,String pPassword, String pRouterStr)
		{
			if (LOG.isDebugEnabled()) 
			{
				LOG.debug("==> Entering TxBdManager");
				LOG.debug("    pHost = " + pHost);
				LOG.debug("    pClientNum = " + pClientNum);
				LOG.debug("    pSystemNum = " + pSystemNum);
				LOG.debug("    pUser = " + pUser);
				LOG.debug("    pPassword = ********");
				LOG.debug("    pRouterStr = " + pRouterStr);
			}
			
			SAPConnector connector;
			try
			{
				connector = new SAPConnector(pHost, pSystemNum, pClientNum, pUser, pPassword, "EN", pRouterStr);
			} 
			catch (LocalizedException e)
			{
				LOG.error("Failed constructing SAPConnector. Exception caught with the message: " + e.getMessage());
				LOG.debug("Failed constructing SAPConnector", e);
				// If construction fails, _collector stays null and collectData will throw
				// LocalizedException.
				_initException = e;
				return;
			}
		
			try
			{	
				Properties collectorConfiguration = new Properties();
				collectorConfiguration.setProperty("timeSlice", _timeSlice);
				// The factory result is cast, so the TIME_SLICE collector must be a
				// TxBdBaseCollector.
				_collector = (TxBdBaseCollector) CollectorFactory.createCollector(AvailableCollectorsEnum.TIME_SLICE, collectorConfiguration , connector);
			}
			catch (LocalizedException e)
			{
				LOG.error("Failed constructing NAIVE Collector. Exception caught with the message: " + e.getMessage());
				LOG.debug("Failed constructing NAIVE Collector", e);
				// The collector stays null here as well, so collectData reports this cause.
				_initException = e;
			}
			
			LOG.debug("<== Exiting TxBdManager");
		}
			
		public int collectData() throws LocalizedException
		{
			LOG.debug("==> Entering TxBdManager.collectData");
			if (_collector == null)
			{
				throw new LocalizedException("TxBdManager was not initialized", _initException);
			}
			long endTimeInMs;
			Calendar endTime;
			Calendar startTime;
			long startTimeInMs;
			Date dateNow = new Date();
			
			endTimeInMs = dateNow.getTime() - _delayInMs;
			if(_lastTimeInMs == 0)
			{
				// Example: now 1,000,000,000 gives end 999,700,000; on the first call last becomes
				// 999,100,000 and the window starts at 999,101,000.
				_lastTimeInMs = endTimeInMs - _defaultTimeInterval;
			}
			startTimeInMs = _lastTimeInMs + 1000;//we want to avoid one sec overlap from previous time
			// skip collection when the interval is shorter than one second
			if((endTimeInMs-startTimeInMs) < 1000)
				return 0;
			// Updated only after the short-window check, so a skipped interval is folded into the
			// next window. It is set before collection, so a window whose collection or send
			// throws is not collected again.
			_lastTimeInMs = endTimeInMs;
			startTime = GregorianCalendar.getInstance();
			startTime.setTimeInMillis(startTimeInMs);
			endTime = GregorianCalendar.getInstance();
			endTime.setTimeInMillis(endTimeInMs);
			
			Set<TxBdSampleData> collectedSamples = null;
			try 
			{
				collectedSamples = _collector.collectData(startTime, endTime);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Cannot collect data between: " + startTime + " and " + endTime, e);
			}

			sample_t[] sampleArray = TxBdSampleCreator.createSamples(collectedSamples, _customerName);
			
			// Samples are printed before sending, so they show up even when the send fails.
			BuildAction.printSamples(sampleArray);
			
			TopazBusSender sender = new TopazBusSender();
			
			try
			{
				sender.send(sampleArray, null);
			}
			catch (SenderException e)
			{
				throw new LocalizedException("Sending of the following samples failed: " + sampleArray, e);
			}
			
			LOG.debug("<== Exiting TxBdManager.collectData");
			// The count is of sample_t records built, which may differ from the number of resolved
			// transaction records.
			return sampleArray.length;
		}
}
