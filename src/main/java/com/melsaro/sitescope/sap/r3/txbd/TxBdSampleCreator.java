/*
 * Turns collected transaction records into monitoring samples. createSamples walks a set of
 * TxBdSampleData and hands each element, with the shared customer name, to createTxBdSample. That
 * method builds one sample_t of type ss_sap_tx_bd_t whose property bag carries the record's fields
 * under fixed keys. Both methods are static and keep no state apart from the logger.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdSampleData;

import java.util.Date;
import java.util.Set;

public class TxBdSampleCreator {
	private static Log LOG = LogFactory.getEasyLog(TxBdSampleCreator.class);

	/**
	 * Returns one sample per set element, placed in the set's iteration order, and an empty set
	 * gives an empty array. The array is sized from size() before the loop, so the set must not
	 * change while this runs.
	 */
	public static sample_t[] createSamples(Set<TxBdSampleData> txBdSampleData, String customerName) {
		LOG.debug("==> Starting TxBdSampleCreator.createSamples");
		sample_t[] sampleArray = new sample_t[txBdSampleData.size()];
		int i = 0;
		for (TxBdSampleData txBdSample : txBdSampleData) {
			sampleArray[i++] = createTxBdSample(txBdSample, customerName);
		}
		LOG.debug("<== Exiting TxBdSampleCreator.createSamples");
		return sampleArray;
	}
	
	public static sample_t createTxBdSample(TxBdSampleData txBdSampleData, String customerName) {
		sample_t sample = new sample_t();
		sample.set_type("ss_sap_tx_bd_t");

		PropertyBag pBag = new PropertyBag();
		// time_stamp is the moment the sample is built, in epoch milliseconds as a double, not a
		// time taken from the record. start_time and end_time below are also epoch milliseconds,
		// so both dates must be non-null or getTime() throws.
		pBag.set("time_stamp", new Variant().set_as_double(new Date().getTime()));
		pBag.set("customer_name", new Variant().set_as_string(customerName));
		pBag.set("start_time", new Variant().set_as_double(txBdSampleData.m_startTime.getTime()));
		pBag.set("end_time", new Variant().set_as_double(txBdSampleData.m_endTime.getTime()));
		pBag.set("trans_id", new Variant().set_as_string(txBdSampleData.m_txId));
		pBag.set("trans_name", new Variant().set_as_string(txBdSampleData.m_txName));
		pBag.set("app_comp", new Variant().set_as_string(txBdSampleData.m_parentAppComponent));
		pBag.set("dev_class", new Variant().set_as_string(txBdSampleData.m_devClass));
		pBag.set("host", new Variant().set_as_string(txBdSampleData.m_host));
		pBag.set("server", new Variant().set_as_string(txBdSampleData.m_server));
		pBag.set("system", new Variant().set_as_string(txBdSampleData.m_system));
		pBag.set("user", new Variant().set_as_string(txBdSampleData.m_user));
		pBag.set("num_dialog_steps", new Variant().set_as_int(txBdSampleData.m_numDialogSteps));
		pBag.set("total_time", new Variant().set_as_double(txBdSampleData.m_totalTime));
		pBag.set("db_time", new Variant().set_as_double(txBdSampleData.m_dbTime));
		pBag.set("interface_time", new Variant().set_as_double(txBdSampleData.m_interfaceTime));
		pBag.set("system_time", new Variant().set_as_double(txBdSampleData.m_systemTime));
		pBag.set("app_time", new Variant().set_as_double(txBdSampleData.m_appTime));
		pBag.set("short_description", new Variant().set_as_string(txBdSampleData.m_shortText));
		pBag.set("client_id", new Variant().set_as_int(txBdSampleData.m_clientId));
		pBag.set("terminal_id", new Variant().set_as_string(txBdSampleData.m_terminalId));
		sample.set_property_bag(pBag);
		
		return sample;
	}
}
