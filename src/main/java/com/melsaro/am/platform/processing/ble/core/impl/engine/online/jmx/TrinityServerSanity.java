/*
 * Runs an end-to-end sanity check through JMX. It builds a small known model for a customer,
 * checks the counts from a TQL query, reloads dashboard rules on the online server MBean, checks
 * how many elements reached the engine, and returns an HTML report. The removal operation deletes
 * the model and reloads again. Each call to the server uses the first MBeanServer in the JVM and
 * one fixed object name, so that MBean must already be registered.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.impl.engine.online.Trinity;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.util.HashMap;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class TrinityServerSanity implements TrinityServerSanityMBean {

	public static Log m_Logger = BLELogFactory
			.getLog(TrinityServerSanity.class);

	/**
	 * The expected counts are fixed: 7 objects and 8 links from the query, and 6 elements in the
	 * engine. A mismatch is written into the report rather than thrown.
	 */
	public String createSanityModelForCustomer(int customerId) throws Exception {
		StringBuffer resultBuffer = null;
		Trinity trinity = null;

		m_Logger.debug("createSanityModelForCustomer");
		// get the Trinity object from the online server MBean
		trinity = callToGetTrinity();

		resultBuffer = new StringBuffer();

		// create the sanity model
		CmdbModel4JMXUtils cmdbModel4JMXUtils = new CmdbModel4JMXUtils(false, customerId);
		cmdbModel4JMXUtils.createModel();

		// run TQL query
		HashMap tqlResults = new HashMap();
		// runTQL must put Integer values under found_objects_count and found_links_count, because
		// both are unboxed below and a missing key throws NullPointerException.
		String tqlOutput = cmdbModel4JMXUtils.runTQL(tqlResults);

		// compare created model against expectation
		if (((Integer) tqlResults.get("found_objects_count")).intValue() == 7) {
			resultBuffer.append(7).append(
					" objects were added successfully<BR>");
		} else {
			resultBuffer.append("Error while creating model. ").append(
					"Created objects count:").append(
					((Integer) tqlResults.get("found_objects_count"))
							.intValue()).append(" Expected objects count:")
					.append(7).append("<BR>");
		}
		if (((Integer) tqlResults.get("found_links_count")).intValue() == 8) {
			resultBuffer.append(8).append(
					" links were added successfully<BR>");
		} else {
			resultBuffer.append("Error while creating model. ").append(
					"Created links count:").append(
					((Integer) tqlResults.get("found_links_count"))
							.intValue()).append(" Expected links count:")
					.append(8).append("<BR>");
		}
		resultBuffer.append("CMDB Model is:<BR>");
		resultBuffer.append(tqlOutput).append("<BR>");

		// reload model
		String reloadOutput = callToReloadModel(customerId);
		resultBuffer.append("Reloading Trinity Model:<BR>");
		resultBuffer.append(reloadOutput).append("<BR>");

		// analyze model
		int trinityNodesCount = cmdbModel4JMXUtils.analyseBleModel(trinity);
		if (trinityNodesCount == 6) {
			resultBuffer.append(trinityNodesCount).append(
					" expected elements was found in Trinity model <BR>");
		} else {
			resultBuffer.append(
					"Error while readint Trinity model. Found elements count: ")
					.append(trinityNodesCount).append(
							". Expected elements count: ")
					.append(6).append(" + ").append("<BR>");
		}

		String model = callToShowCustomerModelContents(customerId);
		resultBuffer.append(model);

		return resultBuffer.toString();
	}

	@Override
	public String removeSanityModelForCustomer(int customerId) throws Exception {
		CmdbModel4JMXUtils cmdbModel4JMXUtils = new CmdbModel4JMXUtils(false, customerId);
		String retVal = cmdbModel4JMXUtils.removeModel();
		callToReloadModel(customerId);

		return retVal;
	}

	private static String callToReloadModel(int customerId) throws Exception {

		// get(0) throws IndexOutOfBoundsException when no MBeanServer is registered.
		MBeanServer mBeanServer = (MBeanServerFactory
				.findMBeanServer(null)).get(0);
		ObjectName mbean = new ObjectName("Topaz:service=BLE-Online-Server");
		Object[] obj = new Object[] { TrinityServiceType.DASHBOARD.toString(),
				new Integer(customerId) };
		// This signature selects reloadRules(String, int) rather than the no-argument overload,
		// and the customer ID travels boxed as an Integer.
		String[] signature = new String[] { "java.lang.String", "int" };
		String reloadOutput = (String) mBeanServer.invoke(mbean, "reloadRules",
				obj, signature);
		return reloadOutput;
	}

	private static Trinity callToGetTrinity() throws Exception {
		MBeanServer mBeanServer = (MBeanServerFactory
				.findMBeanServer(null)).get(0);
		ObjectName mbean = new ObjectName("Topaz:service=BLE-Online-Server");
		// Maps to getTrinity() on the server MBean, so the result is null once that MBean has been
		// stopped.
		Trinity trinity = (Trinity) mBeanServer.getAttribute(mbean, "Trinity");
		return trinity;
	}

	private static String callToShowCustomerModelContents(int customerId)
			throws Exception {
		MBeanServer mBeanServer = (MBeanServerFactory
				.findMBeanServer(null)).get(0);
		ObjectName mbean = new ObjectName("Topaz:service=BLE-Online-Server");
		Object[] obj = new Object[] { TrinityServiceType.DASHBOARD.toString(),
				new Integer(customerId) };
		String[] signature = new String[] { "java.lang.String", "int" };
		String model = (String) mBeanServer.invoke(mbean,
				"showCustomerModelContents", obj, signature);
		return model;
	}
}
