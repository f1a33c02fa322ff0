/*
 * Checks rules whose measurements are indexed pairs MeasurementName(n) and Value(n). The first
 * test compiles RULES with TestConfig and looks for one MapFieldOperation per indexed binding. The
 * second writes RULES to a temporary file and starts a Probe on it with the integration system
 * property set. It then pushes one event and polls the config manager for the report of monitor
 * 4711. The property's previous value is restored in finally, so later tests see it unchanged.
 */
package com.melsaro.sitescope.ems.core.probe.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import COM.freshtech.TopazIntegration.TopazConfigManager;
import COM.freshtech.TopazIntegration.TopazEmsMeasurementData;
import COM.freshtech.TopazIntegration.TopazEmsMonitorData;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.event.NoDotsNameQualifier;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapFieldOperation;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * A TOPAZ_BUS_POST(ss_t) rule names its measurements MeasurementName(n)/Value(n), the pairs that
 * TimeSeriesSampleCreator reads into one time series sample each.
 */
public class TimeSeriesRulesTest {

	/**
	 * $host, $load and $users are read from the pushed event's entries, and the :DOUBLE and :INT
	 * suffixes give the value's type. MeasurementName( 2 ) is padded, yet the first test expects
	 * the field name MeasurementName(2), so the spaces must not reach the name.
	 */
	private static final String RULES = "[Load]\n"
			+ "$MATCH = true\n"
			+ "$ACTION = TOPAZ_BUS_POST(ss_t)\n"
			+ "MonitorName = \"cpu on \" + $host\n"
			+ "TargetName = $host\n"
			+ "MonitorState = \"ok\"\n"
			+ "MonitorType = \"EMS\"\n"
			+ "Quality:INT = 1\n"
			+ "TimeStamp:DOUBLE = 1000.0\n"
			+ "MeasurementName(1) = \"load\"\n"
			+ "Value(1):DOUBLE = parseDouble($load)\n"
			+ "MeasurementName( 2 ) = \"users\"\n"
			+ "Value(2):DOUBLE = parseDouble($users)\n";

	@Test
	public void indexedBindingNamesPassTheConfigurationTest() throws Exception {
		// Passed to test() as the warnings argument.
		CompilationError warnings = new CompilationError(-1, "");
		EventHandler load = (EventHandler) new TestConfig().test(new StringReader(RULES), warnings).handlers().nextElement();
		List names = new ArrayList();
		// Only MapFieldOperations are collected, and containsAll lets further maps, such as
		// MonitorName, appear beside the four indexed ones.
		for (Enumeration ops = load.action().operations(); ops.hasMoreElements();) {
			Object op = ops.nextElement();
			if (op instanceof MapFieldOperation) {
				names.add(((MapFieldOperation) op).name());
			}
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList(new String[] { "Field Map for field MeasurementName(1)",
				"Field Map for field Value(1)", "Field Map for field MeasurementName(2)", "Field Map for field Value(2)" })));
	}

	@Test
	public void busPostSendsOneMeasurementPerIndexedPair() throws Throwable {
		File rules = File.createTempFile("timeseries", ".config");
		rules.deleteOnExit();
		FileWriter writer = new FileWriter(rules);
		writer.write(RULES);
		writer.close();
		// setProperty returns the previous value, or null if there was none, which decides in
		// finally whether to clear the property or restore it.
		String integration = System.setProperty("topaz.integration", "true");
		// The report is later looked up by 4711, and "EMS group" is expected back as its group
		// name.
		Probe probe = new Probe(new ManufacturedMonitorContext(4711, "EMS group"));
		try {
			probe.startUp(new Source(), rules.getPath());
			SimpleEvent event = new SimpleEvent();
			event.addEntry("host", "web01");
			event.addEntry("load", "0.75");
			event.addEntry("users", "12");
			probe.pushEvent(event);
			TopazEmsMonitorData monitor = null;
			// The report arrives asynchronously, so it is polled every 50 ms for up to 100 tries,
			// about five seconds, stopping once one appears.
			for (int i = 0; i < 100 && monitor == null; i++) {
				Thread.sleep(50);
				monitor = TopazConfigManager.getInstance().getLastReport(4711);
			}
			assertNotNull("no time series sample was reported", monitor);
			assertEquals("cpu on web01", monitor.getMonitorName());
			assertEquals("web01", monitor.getTarget());
			assertEquals("EMS group", monitor.getGroupName());
			// TimeStamp:DOUBLE = 1000.0 comes back as the long 1000.
			assertEquals(1000L, monitor.getTimeStamp());
			Vector events = monitor.getEvents();
			// Two indexed pairs give two measurements; element 1 is the users pair, whose "12" is
			// parsed to 12.0.
			assertEquals(2, events.size());
			TopazEmsMeasurementData users = (TopazEmsMeasurementData) events.get(1);
			assertEquals("users", users.getMeasurementName());
			assertEquals(12.0, users.getValue(), 0.0);
		} finally {
			// Shutting the probe down in finally stops it even when an assertion fails.
			probe.shutdown();
			if (integration == null) {
				System.clearProperty("topaz.integration");
			} else {
				System.setProperty("topaz.integration", integration);
			}
		}
	}

	private static class Source implements AbstractSource {
		public boolean start(AbstractEventListener listener) {
			return true;
		}

		public void shutDown() {
		}

		public AbstractNameQualifier nameQualifier() {
			return new NoDotsNameQualifier();
		}

		public AbstractSourceCustomOperations operations() {
			return null;
		}
	}
}
