/*
 * Abstract base for database monitors that run inside the AtomicMonitor framework. A static block
 * registers this class's properties and its display settings. The class holds a JdbcMonitor built
 * by the subclass's createNewMonitor. On each configuration change it shuts that monitor down,
 * builds a new one and initializes it with getMonitorConfiguration, recording the outcome in
 * isInitialized. verify checks single property edits. verifyAll then probes the JDBC connection
 * and the subclass's verification query through Validation. getTestURL turns the connection
 * properties and the monitor's test query into a link to a connection test page.
 */
package com.melsaro.sitescope.ems.dbsource;

import COM.freshtech.ConfigurationManager.Interfaces.IManagedObjectConfig;
import COM.freshtech.HTTP.IHTTPRequest;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.AtomicMonitor;
import COM.freshtech.Utils.I18N;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.facades.EmsConfigFileProperty;
import com.melsaro.sitescope.ems.core.facades.EmsTimeDiffProperty;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorProperties;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;
import com.melsaro.sitescope.ems.core.util.Validation;

import java.util.List;
import java.util.Set;

import jgl.HashMap;

/**
 * Base class for JDBC-based monitors.
 */
@SuppressWarnings("serial")
public abstract class JdbcMonitorBase extends AtomicMonitor {
	/**
	 * Always the base class name, even in subclasses, so the class properties below are keyed to
	 * JdbcMonitorBase.
	 */
	private static final String MONITOR_CLASS_NAME = JdbcMonitorBase.class.getName();

	/**
	 * Replaced whenever the configuration changes; getToolQuery and the removal hook read it.
	 */
	protected JdbcMonitor monitor;
	protected Log logger;

	/**
	 * True only if the most recent monitor.init succeeded; a PullMonitorException sets it back to
	 * false.
	 */
	protected boolean isInitialized = false;

	static {
		StringProperty[] properties = { JdbcMonitorProperties.pServer, JdbcMonitorProperties.pMaxRows,
				JdbcMonitorProperties.pEmsTimeDiff, JdbcMonitorProperties.pCollected };
		{
			addProperties(JdbcMonitorBase.class.getName(), properties);
			/**
			 * Title of the monitor/tool.
			 */
			setClassProperty(MONITOR_CLASS_NAME, "toolName", "Database Connection");

			/**
			 * Description of the monitor/tool.
			 */
			setClassProperty(MONITOR_CLASS_NAME, "toolDescription",
				"Provides an interface to test a connection to a database.");

			setClassProperty(MONITOR_CLASS_NAME, "classType", "advanced");

			setClassProperty(MONITOR_CLASS_NAME, "target", "pCollected");

			setClassProperty(MONITOR_CLASS_NAME, "topazType", "System Resources");
		}
	}

	/**
	 * This method returns false.
	 */
	public final boolean compare(IManagedObjectConfig iManagedObjectConfig) {
		return false;
	}

	/**
	 * Returns 0.
	 */
	public final int getCostInLicensePoints() {
		return 0;
	}

	/**
	 * @return 
	 * 		The monitored host's name for labeling purposes.
	 */
	public final String getHostname() {
		String server = getProperty(JdbcMonitorProperties.pServer);
		// Maps a missing server to an empty string, so defaultTitle can test its length without a
		// null check.
		if (server == null) return "";
		return server;
	}

	/**
	 * Returns true.
	 */
	public final boolean isEmsMaufacturer() {
		return true;
	}

	/**
	 * Shuts down the monitor held by the runtime instance, which is not necessarily this object's
	 * own field, then stops monitoring and delegates to the superclass.
	 */
	@Override
	public void onObjectRemoveComplete() {
		((JdbcMonitorBase) getRuntime()).monitor.shutDown();
		stopMonitor();
		super.onObjectRemoveComplete();
	}

	/**
	 * Returns the db url property name.  
	 */
	protected String getUrlPropertyName() {
		// Only getTestURL reads these getters; verify and verifyAll use the literal names, so an
		// override changes just the test URL.
		return "_pDbUrl";
	}

	/**
	 * Returns the db driver property name.  
	 */
	protected String getDriverPropertyName() {
		return "_pDbDriverName";
	}

	/**
	 * Returns the db user property name.  
	 */
	protected String getUserPropertyName() {
		return "_pDbUserName";
	}

	/**
	 * Returns the db password property name.  
	 */
	protected String getPasswordPropertyName() {
		return "_pDbPassword";
	}

	@Override
	public String verify(StringProperty property, String value, IHTTPRequest request, HashMap errors) {
		// The property objects are looked up by name so the identity comparisons below can match
		// the property being verified.
		EmsTimeDiffProperty pTimeDiff = (EmsTimeDiffProperty) getPropertyObject("_emsTimeDiff");
		StringProperty ps = getPropertyObject("_pDbPassword");
		StringProperty user = getPropertyObject("_pDbUserName");

		// If no "_emsTimeDiff" property exists and property is null, null == null takes this
		// branch and returns "0".
		if (property == pTimeDiff) {
			if (pTimeDiff != null)
				return pTimeDiff.verify(property, value, request, errors);
			else
				return "0";

		} else if (((property != null && property == ps) || property == user)) {
			// Verify if the user name is provided if needed.
			if (value == null || "null".equals(value) || value.length() == 0) {
				errors.add(property, "You must enter Database user name and password");
			}
			// The value is returned unchanged even when it is null, empty or the text "null"; only
			// the recorded error rejects it.
			return value;

			// Additional check for 'Configuration file path' property
		} else if (property != null && property.getName().equals("_emsConfigFilePath")) {
			// Any property with this name must be an EmsConfigFileProperty, or the cast throws
			// ClassCastException.
			final EmsConfigFileProperty fp = (EmsConfigFileProperty) property;
			return fp.verifyConfigFile(this, value, errors);
		} else if (property.getName().equals("_pDbMaxRows")) {
			// verify the Rows number
			try {
				// For example, both "-5" and "abc" make isUnsigned return false and get the
				// negative-number message, and "0" passes.
				if (!Validation.isUnsigned(value)) {
					errors.put(getPropertyObject("_pDbMaxRows"),
						"Rows number can not be negative.");
				}
				return value;
			} catch (Validation.ValidationException ve) {
				// Reached only for a null value, since isUnsigned throws just in that case.
				errors.put(getPropertyObject("_pDbMaxRows"),
					"Rows number must be a positive integer.");
				return value;
			}
		}

		return super.verify(property, value, request, errors);
	}

	@Override
	public void verifyAll(HashMap properties, HashMap errors, Set<String> propertiesBeingChanged) {
		// Returns early when nothing changed, so no database connection is opened.
		if (propertiesBeingChanged.isEmpty()) return;
		// The JDBC checks run before the superclass's own checks.
		this.verifyAll(properties, errors);
		super.verifyAll(properties, errors, propertiesBeingChanged);
	}

	protected void verifyAll(HashMap properties, HashMap errors) {
		String url = (String) properties.get("_pDbUrl");
		String driver = (String) properties.get("_pDbDriverName");
		String user = (String) properties.get("_pDbUserName");
		String password = (String) properties.get("_pDbPassword");

		// A failed connection marks the URL, driver and user fields together, because the code
		// cannot tell which one is wrong.
		if (!Validation.isConnectableJdbcURL(url, driver, user, password)) {
			errors.put(getPropertyObject("_pDbUrl"),
				"Verify that the database URL corresponds to the specified JDBC driver.");
			errors.put(getPropertyObject("_pDbDriverName"),
				"Verify that the JDBC driver is spelled correctly.");
			errors.put(getPropertyObject("_pDbUserName"),
				"Verify that the database username and password are correct.");
		}

		try {
			// The query check runs even after a failed connection. A null query, URL or driver
			// returns false, which records the query error.
			if (!Validation.isValidSQLStatement(getVerificationQuery(properties), url, driver, user, password)) {
				errors.put(getPropertyObject("_pDbUrl"),
					"Failed to validate the query agaist the specified database. Please verify your query.");
			}
		} catch (Validation.ValidationException ve) {
			// A driver-load failure or a connection failure thrown by the query check is reported
			// against the driver field, with the exception message.
			errors.put(getPropertyObject("_pDbDriverName"),
				"Verify that the JDBC driver is spelled correctly. Error message: " + ve.getMessage());
		}
	}

	@Override
	public final void onMonitorConfigChange() {
		// The old monitor is shut down first; if init fails, the new monitor stays in place with
		// isInitialized false.
		monitor.shutDown();
		monitor = createNewMonitor();
		try {
			monitor.init(getMonitorConfiguration());
			isInitialized = true;
		} catch (PullMonitorException e) {
			isInitialized = false;
		}
		// The superclass is notified last, whether or not init succeeded.
		super.onMonitorConfigChange();
	}

	public final String getTestURL() {
		// Each value is encoded with I18N.encode before joining; the query comes from the current
		// monitor through getToolQuery.
		String result = "/SiteScope/cgi/go.exe/SiteScope?page=dbConnection&connectionURL=" +
			I18N.encode(getProperty(getUrlPropertyName())) + "&" +
			"driver" + "=" +
			I18N.encode(getProperty(getDriverPropertyName())) + "&" +
			"username" + "=" +
			I18N.encode(getProperty(getUserPropertyName())) + "&" +
			"password" + "=" +
			I18N.encode(getProperty(getPasswordPropertyName())) + "&" +
			"monitorId" + "=" +
			I18N.encode(getProperty(pUniqueInternalId)) + "&" +
			"query" + "=" +
			I18N.encode(getToolQuery());
		return result;
	}

	/**
	 * @param meas
	 * @return the stored start time, or the event time calculated with the
	 *         provided measurement unit if none is stored
	 */
	protected long getStartTime(JdbcMonitorProperties.TimeMeasurementUnit meas) {
		String measure = getProperty("pStartTime");
		long start = -1;
		try {
			// getLong yields -1 for a null, empty or unparsable value, such as "abc". A stored
			// "-1" does the same, so all of these fall back to the computed event time.
			start = getLong(measure, start);
		} finally {
			if (start == -1) {
				start = JdbcMonitorProperties.getEventTime(this, (EmsTimeDiffProperty)
						getPropertyObject("_emsTimeDiff"), meas);
			}
		}
		return start;
	}

	/**
	 * Stored as text; getStartTime parses it back with getLong.
	 */
	protected void setStartTime(String startTime) {
		setProperty("pStartTime", startTime);
	}

	public String defaultTitle() {
		// For example, server "db01" gives the title followed by " : db01", while an unset server
		// gives the title alone.
		if (getHostname().length() == 0)
			return (String) getClassProperty("title");
		else
			return getClassProperty("title") + " : " + getProperty(JdbcMonitorProperties.pServer);
	}

	protected long getTimeDiffValue() {
		return JdbcMonitorProperties.getTimeDiffValue(this, (EmsTimeDiffProperty) getPropertyObject(
				"_emsTimeDiff"));
	}

	/**
	 * Supplies the configuration used to initialize each newly created monitor.
	 */
	protected abstract JdbcConfiguration getMonitorConfiguration();

	protected String getToolQuery() {
		return monitor.getTestQuery();
	}

	/**
	 * Parse failures are swallowed and defValue is returned.
	 */
	private long getLong(String s, long defValue) {
		long l = defValue;
		if (s != null && s.length() > 0) {
			try {
				l = Long.parseLong(s);
			} catch (NumberFormatException nfe) {
				/* ignore exception */
			}
		}
		return l;
	}

	@Override
	public List<StringProperty> getLogProperties() {
		// Adding to the returned list requires the superclass to return a mutable list.
		List<StringProperty> props = super.getLogProperties();
		props.add(JdbcMonitorProperties.pCollected);
		return props;
	}

	protected abstract JdbcMonitor createNewMonitor();

	/**
	 * Receives the property map under verification and returns the query that verifyAll runs
	 * against the database.
	 */
	protected abstract String getVerificationQuery(HashMap properties);
}//end of JdbcMonitorBase
