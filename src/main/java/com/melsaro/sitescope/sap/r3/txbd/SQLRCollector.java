/*
 * Implements the TxBdBaseCollector collection entry point by returning at once, without reading
 * the connector or touching the given map, so callers get back the map exactly as they passed it.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxCodeId;

import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

public class SQLRCollector extends TxBdBaseCollector{

	private static Log LOG = LogFactory.getEasyLog(SQLRCollector.class);

	/**
	 * Only the connector reaches the base class; the config properties are accepted but never read
	 * here.
	 */
	public SQLRCollector(SAPConnector connector, Properties config) throws LocalizedException {
		super(connector);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.sap.r3.txbd.TxBdBaseCollector#collectTxBdData(java.util.Calendar, java.util.Calendar, java.util.Map)
	 */
	@Override
	public void collectTxBdData(Calendar startTime, Calendar endTime,
			Map<TxCodeId, TxBdData> transactionDataMap) {
	}
}
