/*
 * Merges two TxBdData records that share a key into the first, and logs a collected map at debug
 * level.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxCodeId;

import java.util.Map;

public class TxBdCollectorUtils
{
	private static Log LOG = LogFactory.getEasyLog(TxBdCollectorUtils.class);

	/**
	 * Mutates txbd in place and leaves newTxBdData unchanged. Times and dialog steps are summed,
	 * for example app times 120 and 80 give 200. Differing user, server, system or host names are
	 * only logged, and the first record's values are kept.
	 */
	public static void mergeTxBdData(TxBdData txbd, TxBdData newTxBdData) 
	{
		txbd.m_appTime += newTxBdData.m_appTime;
		txbd.m_systemTime += newTxBdData.m_systemTime;
		txbd.m_interfaceTime += newTxBdData.m_interfaceTime;
		txbd.m_dbTime += newTxBdData.m_dbTime;
		txbd.m_totalTime += newTxBdData.m_totalTime;

		if (!txbd.m_userName.equals(newTxBdData.m_userName)) 
		{
			LOG.error("Received different usernames: " + 
					txbd.m_userName + " and " + newTxBdData.m_userName + ", for the same transaction code and id");
		}

		if (!txbd.m_serverName.equals(newTxBdData.m_serverName)) 
		{
			LOG.error("Received different servernames: " + 
					txbd.m_serverName + " and " + newTxBdData.m_serverName + ", for the same transaction code and id");
		}

		if (!txbd.m_systemName.equals(newTxBdData.m_systemName)) 
		{
			LOG.error("Received different systemnames: " + 
					txbd.m_systemName + " and " + newTxBdData.m_systemName + ", for the same transaction code and id");
		}

		if (!txbd.m_hostName.equals(newTxBdData.m_hostName)) 
		{
			LOG.error("Received different hostnames: " + 
					txbd.m_hostName + " and " + newTxBdData.m_hostName + ", for the same transaction code and id");
		}

		txbd.m_numDialogSteps += newTxBdData.m_numDialogSteps;
		// The end time is overwritten by the second record's whatever their order, so callers
		// should pass the later record second.
		txbd.m_endTime = newTxBdData.m_endTime;
	}
	
	/**
	 * The Log parameter shadows the static LOG, so lines go to the caller's logger. Each entry is
	 * written as one line "key - value".
	 */
	public static void printTxBdMapToLog(Map<TxCodeId, TxBdData> txBdDataMap, Log LOG)
	{
			LOG.debug("Printing the collected Transaction Break Down information:");
			for (TxCodeId curr : txBdDataMap.keySet())
			{
				LOG.debug(curr + " - " + txBdDataMap.get(curr));
			}
	}
}
