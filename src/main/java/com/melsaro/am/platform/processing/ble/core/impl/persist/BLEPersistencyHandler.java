/*
 * Per-customer-context contract for persisting processing results. A transaction is opened for a
 * time period and result maps are passed to handleResult or publishResult. Node state goes through
 * a state marshaller, then commitMarshalledState, and lastCommitFailed reports the outcome.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.MetricsCollector;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;

import java.util.Map;

public interface BLEPersistencyHandler extends StatisticsCollector, MetricsCollector{

	public void onStartTransaction(BLECustomerContext context, TimePeriod timePeriod) throws BLEPersisterGenericException;

	public void handleResult(BLECustomerContext context, Map instanceBuffer) throws BLEPersisterGenericException;

	public void publishResult(BLECustomerContext context, Map instanceBuffer)  throws BLEPersisterGenericException;

	public BLEPStateDataMarshaller getStateMarshaller(BLECustomerContext context);
	
	public void commitMarshalledState(BLECustomerContext context);
	
	public boolean lastCommitFailed(BLECustomerContext context);
}
