/*
 * Creates, checks, resets and closes JDBC connections for a keyed object pool, keeping one
 * resolved driver setup per pool key in a shared map. That map is filled in bulk by
 * reloadConfiguration, or one key at a time in makeObject from the configurator's DbContext and
 * the driver template for its DB type. The nested DBConfig turns a template into a concrete URL,
 * driver class and properties by filling ${variable} placeholders from the DbContext.
 * activateObject records each pool's first seen isolation level, and passivateObject restores it
 * together with auto-commit before a connection goes back. Two methods render the active pools and
 * the driver templates as HTML tables.
 */
package com.melsaro.infra.utils.db.pools;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.melsaro.infra.utils.db.pools.ri.DefaultJDBCDriverConfigurtor;
import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.exceptions.MIllegalStateException;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.pools.MPoolException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class ConnectionFactory implements KeyedPoolableObjectFactory {
	
	private static final Log log = LogFactory.getEasyLog(ConnectionFactory.class);
	
	/**
	 * Maps a pool key to its DBConfig; toHTML casts each key to DbContext, so keys are expected to
	 * be DbContext instances.
	 */
	private ConcurrentReaderHashMap configuredPools = new ConcurrentReaderHashMap();
	
	/**
	 * Source of the DbContext for a key that makeObject finds missing from configuredPools.
	 */
	private DBConfigurator dbConfigurator = null;
	
	/**
	 * Supplies the URL, driver class and property templates per DBType;
	 * reloadJDBCDriversConfiguration refreshes it.
	 */
	private JDBCDriverConfigurtor jdbcDriverConfigurator = new DefaultJDBCDriverConfigurtor();

	/**
	 * Default transaction isolation level (Integer) per pool key, set lazily on a call to
	 * ConnectionFactory.activateObject().
	 */
	private Map _defaultIsolationLevels = new ConcurrentReaderHashMap();
	
	/**
	 * One lock shared by all pool keys, used only for the first store of a key's default isolation
	 * level.
	 */
	private Object _lockForDefaultIsolInit = new Object();
	
	/**
	 * No pools are preloaded here; each key's config is built on its first makeObject call.
	 */
	public ConnectionFactory(DBConfigurator configManager) {
		this.dbConfigurator = configManager;
	}
	
	public ConnectionFactory(DBConfigurator configManager,
			Map supportedPools) throws MPoolException {
		this(configManager);
		reloadConfiguration(supportedPools);
	}
	
	/**
	 * The map is cleared before the new entries are copied in, so a null argument leaves no
	 * configured pools. Values are cast to DBConfig during driver registration; a cast or
	 * registration failure is wrapped in MPoolException after the map has already been replaced.
	 */
	public void reloadConfiguration(Map configMaps) throws MPoolException {
		try {
			this.configuredPools.clear();
			if (configMaps != null) {
				this.configuredPools.putAll(configMaps);
				registerAllJdbcDrivers();
			}
		} catch (Throwable t) {
			throw new MPoolException("Failed to reload configuration.", t);
		}
	}

	/**
	 * Uses the cached config for the key, or builds, registers and caches one, then opens a new
	 * connection through DriverManager with the resolved URL and properties.
	 */
	public Object makeObject(Object key) throws MNoSuchElementException {
		try {
			DBConfig config = null;
			config = (DBConfig)this.configuredPools.get(key);
			if (config == null) {
				config = new DBConfig(this.dbConfigurator.get(key), 
						jdbcDriverConfigurator);
				if (!this.configuredPools.containsValue(config)) {
					// registerDriver itself skips a config already marked as registered.
					registerDriver(config);
				}
				this.configuredPools.put(key, config);
			}
			// The properties carry whatever the driver template defines, such as user and password
			// after substitution.
			return DriverManager.getConnection(config.getJdbcURL(),
					config.getDriverProperties());
		} catch (Throwable t) {
			String msg = "Failed to create a connection for pool: " + key;
			if (log.isInfoEnabled()) {
				log.info(msg, t);
			}
			// Every failure, including an unknown key or a bad template variable, reaches the
			// caller as MNoSuchElementException after an info log.
			throw new MNoSuchElementException(msg, t);
		}
	}

	/**
	 * object must be a java.sql.Connection.
	 */
	public void destroyObject(Object inKey, Object inObject) {

		try {
			// A null object is skipped; an object that is not a Connection throws
			// ClassCastException, which is not caught here.
			Connection conn = (Connection) inObject;
			if (conn != null) {
				conn.close();
			}
			conn = null;
		} catch (SQLException se) {
			if (log.isWarnEnabled()) {
				log
						.warn(
								"An SQLException was thrown when a connection was being destroyed. ",
								se);
			}
		}
	}

	/**
	 * An unknown key gives false; a null or empty test statement gives true without touching the
	 * connection.
	 */
	public boolean validateObject(Object key, Object obj) {
		boolean valid = true;
		DBConfig configuration = (DBConfig) this.configuredPools.get(key);
		if (configuration == null) {
			valid = false;
			if (log.isWarnEnabled()) {
				log.warn("Invalid key:" + key
						+ ". No such pool exists.");
			}
		} else if (configuration.getTestSQLStatement() != null &&
				!configuration.getTestSQLStatement().equals("")) {
			// if the testSQLstatement is empty we presume that a connection
			// is always valid
			Connection conn = (Connection) obj;
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				// Statement.execute returns true only when the first result is a ResultSet, so a
				// test statement that succeeds but returns an update count marks the connection
				// invalid.
				valid = stmt.execute(configuration.getTestSQLStatement());
			} catch (SQLException se) {
				valid = false;
				if (log.isInfoEnabled()) {
					log.info("Failed to vefiry connection: " + obj
							+ " from pool: " + key + ". ", se);
				}
			} finally {
				// The statement is closed even when execution failed, and a close error does not
				// change the result.
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
					// ignore close failures
				}
				stmt = null;
			}
		}
		return valid;
	}
	
	/**
	 * Records the transaction isolation level of the first activated
	 * connection of each pool as the default one of that pool.
	 */
	public void activateObject(Object key, Object obj) throws Exception {
		// Double-checked init per pool key; the inner check keeps the value from being set twice.
		if (!this._defaultIsolationLevels.containsKey(key)) {
			// Other keys also wait on this lock, but only until their own first level has been
			// stored.
			synchronized(this._lockForDefaultIsolInit) {
				if (!this._defaultIsolationLevels.containsKey(key)) {
					try {
						this._defaultIsolationLevels.put(key,
								new Integer(((Connection)obj).getTransactionIsolation()));
					} catch (SQLException e) {
						// No level is stored when this fails, so the next activated connection
						// of the pool tries again.
						log.info("Failed to set default transaction isolation level. ", e);
					} catch (ClassCastException cce) {
						// A non-Connection object is reported as a state error rather than logged,
						// so the pool sees the failure.
						throw new MIllegalStateException(
								"Object " + obj + " is not an instance of a " +
										"java.sql.Connection. ", cce);
					}
				}
			}
		}
	}
	
	/**
	 * Resets the auto-commit mode and the transaction isolation level of a
	 * connection to the defaults before it returns to the pool.
	 */
	public void passivateObject(Object key, Object obj) {
		// if the autoCommit was close
		try {
			// Auto-commit is restored before the isolation level is reset.
			if (!((Connection) obj).getAutoCommit()) {
				((Connection) obj).setAutoCommit(true);
			}
		} catch (SQLException e) {
			// A non-Connection object already throws from this first block, so the later isolation
			// block only needs to catch SQLException.
			log.info("Failed to set autocommit to true for connection: "
					+ obj + ". ", e);
		} catch (ClassCastException cce) {
			throw new MIllegalStateException(
					"Object " + obj + " is not an instance of a " +
					"java.sql.Connection. ", cce);
		}

		// try to set transaction isolation level to defualt.
		try {
			// If no connection of this pool has been activated yet there is no default, and the
			// level is left as is.
			Integer defaultLevel = (Integer) this._defaultIsolationLevels.get(key);
			// Example: if the first activated connection reported 2 (TRANSACTION_READ_COMMITTED)
			// and a borrower switched to 8 (TRANSACTION_SERIALIZABLE), the level is set back to 2
			// here.
			if (defaultLevel != null
					&& ((Connection) obj).getTransactionIsolation() != defaultLevel.intValue()) {
				((Connection) obj).setTransactionIsolation(defaultLevel.intValue());
			}
		} catch (SQLException e) {
			log.info("Failed to set transaction isolation level to the default for connection: "
					+ obj + ". ", e);
		}

		// try to set autoCommit to true again.
		try {
			// Checked once more after the isolation reset, so the connection still ends in
			// auto-commit mode when the first attempt failed.
			if (!((Connection) obj).getAutoCommit()) {
				((Connection) obj).setAutoCommit(true);
			}
		} catch (SQLException e) {
			log.info("Failed to set autocommit to true for connection: "
					+ obj + ". ", e);
		} catch (ClassCastException cce) {
			throw new MIllegalStateException(
					"Object " + obj + " is not an instance of a " +
					"java.sql.Connection. ", cce);
		}
	}
	
	/**
	 * Returns an HTML representation of the factory configuration.
	 */
	public String toHTML() {
		// One row per configured pool, alternating white and gray starting with white; a key that
		// is not a DbContext throws ClassCastException.
		StringBuffer out = new StringBuffer(4096);
		out.append("<h3>Active configurations in the Connection Factory<h3><p>");
		Set configurations = this.configuredPools.entrySet();

		Map.Entry currEntry = null;
		DBConfig currConfig = null;
		out.append("<table width=\"100%\" border=1 cellspacing=0 cellpadding=3>");
		out.append("<tr bgcolor=\"#CCCCFF\"><td>Pool Key</td><td>Db Type</td>");
		out.append("<td>Driver Class Name</td><td>Connection URL</td>");
		out.append("<td>Test SQL statement</td><td>Driver properties</td>");
		out.append("<td>Active connections</td><td>Idle connections</td></tr>");
		boolean grayLine = false;
		for (Iterator iter = configurations.iterator(); iter.hasNext();) {
			if (grayLine) {
				out.append("<tr bgcolor=\"#EEEEEE\">");
			} else {
				out.append("<tr bgcolor=\"#FFFFFF\">");
			}
			grayLine = !grayLine;
			currEntry = (Map.Entry) iter.next();
			currConfig = (DBConfig) currEntry.getValue();
			out.append("<td>" + currEntry.getKey().toString() + "</td>");
			out.append("<td>" + ((DbContext)currEntry.getKey())
					.getDbTypeEnum().toString() + "</td>");
			out.append("<td>" + currConfig.getDriverClassName()
					+ "</td>");
			out.append("<td>" + currConfig.getJdbcURL() + "</td>");
			out.append("<td>" + currConfig.getTestSQLStatement()
					+ "</td>");
			// Properties named password or pwd, in any case, are left out of this cell.
			out.append("<td>"
					+ propertiesToHTML(currConfig.getDriverProperties(), true)
					+ "</td>");
			// Active and idle counts come from the ConnectionManager singleton, not from this
			// factory.
			ConnectionManager managerInstance = ConnectionManager.getInstance();
			out.append("    <td>"
					+ managerInstance.getNumActiveConnections(currEntry.getKey())
					+ "</td>");
			out.append("    <td>"
					+ ConnectionManager.getInstance().getNumIdleConnections(
							currEntry.getKey()) + "</td>");
			out.append("</tr>");
		}
		out.append("</table>");

		return out.toString();
	}
	
	/**
	 * Returns an HTML representation of the factory JDbcDriver configuration.
	 */
	String getJDBCDriversConfigurationTemplateAsHTML() {
		StringBuffer out = new StringBuffer(4096);
		out.append("<h3>JDBC Drivers configuration templates<h3><p>");
		out.append("<table width=\"100%\" border=1 cellspacing=0 cellpadding=3>");
		out.append("<tr bgcolor=\"#CCCCFF\"><td>DBType</td><td>Class Name</td>"); 
		out.append("<td>URL</td><td>Properties</td></tr>");
		
		// Templates are shown before substitution, and their properties are listed without
		// removing password entries.
		Map map = this.jdbcDriverConfigurator.getAllConfiguration();
		Map.Entry entry = null;
		DBType type = null;
		DriverConfigurationTemplate config = null;
		boolean grayLine = false;
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			type = (DBType) entry.getKey();
			config = (DriverConfigurationTemplate) entry.getValue();
			if (grayLine) {
				out.append("<tr bgcolor=\"#EEEEEE\">");
			} else {
				out.append("<tr bgcolor=\"#FFFFFF\">");
			}
			grayLine = !grayLine;

			out.append("<td>" + type.toString() + "</td>");
			out.append("<td>" + config.getClassName() + "</td>");
			out.append("<td>" + config.getUrl() + "</td>");
			out.append("<td>" + propertiesToHTML(config.getInfo(), false) +
					"</td>");
			out.append("</tr>");
		}
		out.append("</table>");
		
		return out.toString();
	}
	
	/**
	 * Reloads the JDBC drivers configuration templates.
	 * @throws MConfigurationException 
	 */
	void reloadJDBCDriversConfiguration() throws MConfigurationException {
		// Configs already built keep their substituted values; only configs built after this, in
		// makeObject, use the reloaded templates.
		this.jdbcDriverConfigurator.reloadDriversConfigurationProperties();
	}
	
	/**
	 * Lists each property name and value, including those from defaults, as list items inside one
	 * ul element. Example: user=a and PWD=x with removePassword set yields <ul><li>user:a</ul>.
	 */
	private static String propertiesToHTML(Properties props, boolean removePassword) {
		StringBuffer sb = new StringBuffer(2048);
		Enumeration enumeration = props.propertyNames();
		String currElement = null;
		sb.append("<ul>");
		while (enumeration.hasMoreElements()) {
			currElement = (String)enumeration.nextElement();
			if (removePassword && (currElement.equalsIgnoreCase("password") ||
					currElement.equalsIgnoreCase("pwd"))) {
				continue;
			}

			sb.append("<li>" + currElement + ":");
			sb.append(props.getProperty(currElement));
		}
		sb.append("</ul>");
		return sb.toString();
	}
	
	/**
	 * Stops at the first config whose driver cannot be loaded, leaving later ones unregistered.
	 */
	private void registerAllJdbcDrivers() throws MConfigurationException {
		Iterator iter = this.configuredPools.values().iterator();
		DBConfig currObject = null;
		
		while (iter.hasNext()) {
			currObject = (DBConfig)iter.next();
			registerDriver(currObject);
		}
	}
	
	/**
	 * A null config or one already flagged is skipped; otherwise the driver class is loaded and
	 * instantiated, and only success sets the flag.
	 */
	private static void registerDriver(DBConfig config) throws MConfigurationException {
		if (config != null && !config.isDriverRegistered()) {
			try {
				// Loading the class runs its static initializer, where JDBC drivers conventionally
				// register themselves with DriverManager.
				Class.forName(config.getDriverClassName()).newInstance();
				config.setDriverRegistered(true);
			} catch (ClassNotFoundException cnfe) {
				throw new MConfigurationException("Class " + config.getDriverClassName() + " not found. ",
						cnfe);
			} catch (InstantiationException ie) {
				throw new MConfigurationException("Class " + config.getDriverClassName() + " cannot be instantiated " +
						"because it is an interface or is an abstract class. ", ie);
			} catch (IllegalAccessException iae) {
				throw new MConfigurationException("Reflectively create an instance failed. Currently executing method " +
						"does not have access to the definition of the specified class, field, method or constructor. ",
						iae);
			}
		}
	}
	
	/**
	 * Opens a connection outside any pool: the config is neither cached nor shared, and a fresh
	 * default driver configurator is built on every call.
	 */
	static Connection createConnection(DbContext dbCtx) throws MNoSuchElementException {
		DBConfig config = null;
		try {
			config = new DBConfig(dbCtx, new DefaultJDBCDriverConfigurtor());
			registerDriver(config);
			return DriverManager.getConnection(config.getJdbcURL(),
					config.getDriverProperties());
		} catch (Exception e) {
			throw new MNoSuchElementException("Failed to create a Connection for: " +
					dbCtx, e );
		}
	}
	
	/**
	 * Holds the resolved URL, driver class, connection properties and test statement for one pool
	 * key.
	 */
	private static class DBConfig {
		
		private static final String PASSWORD_PROPERTY = "password";
		private static final String USERNAME_PROPERTY = "user";
		private static final String ACCESS_USERNAME_PROPERTY = "UID";
		private static final String ACCESS_PASSWORD_PROPERTY = "PWD";
		private static final String MSSQL_SET_DATABASE_PROPERTY = "database";
		private static final String CHARSET_PROPERTY = "charset";
		public static final String DEFAULT_APPLICATION_NAME = 
							"Sample Connection Manager";
		
		private String jdbcURL;
		private String driverClassName;
		private Properties connectionProperties;
		private String testSQLStatement;
		/**
		 * Read and written only through the synchronized accessors below, so a value set in one
		 * thread is seen in another.
		 */
		private boolean isDriverRegistered = false;
		
		private DBConfig(DbContext dbCtx, JDBCDriverConfigurtor driverConfigurator) 
				throws MConfigurationException {
			// Both arguments are required, since the type and templates come from them.
			if (dbCtx == null || driverConfigurator == null) {
				throw new MConfigurationException("Invalid parameter - got a null " +
						"parameter for driver configurator: " + driverConfigurator +
						"or DbContext: " + dbCtx);
			}
			this.isDriverRegistered = false;
			// set the default testSQLStatement
			this.testSQLStatement = dbCtx.getDbTypeEnum().getDefaultTestSqlStatement();
			
			DriverConfigurationTemplate driverConfig = driverConfigurator.getDriverConfiguration(dbCtx.getDbTypeEnum());
			this.jdbcURL = replaceProperties(driverConfig.getUrl(), dbCtx);
			this.driverClassName = replaceProperties(driverConfig.getClassName(), dbCtx);
			// plain Properties implementation on top of Hashtable
			this.connectionProperties = new Properties();
			Map.Entry entry;
			// Each template property value is resolved with the same substitution as the URL; a
			// non-String value throws ClassCastException.
			for (Iterator it = driverConfig.getInfo().entrySet().iterator(); it.hasNext(); ) {
				entry = (Map.Entry) it.next();
				this.connectionProperties.put(entry.getKey(), 
						replaceProperties((String)entry.getValue(), dbCtx));
			}
		}
		
		private String getJdbcURL() {
			return jdbcURL;
		}
		
		private String getDriverClassName() {
			return driverClassName;
		}
		
		private Properties getDriverProperties() {
			return connectionProperties;
		}
		
		private String getTestSQLStatement() {
			return testSQLStatement;
		}
		
		private synchronized boolean isDriverRegistered() {
			return this.isDriverRegistered;
		}
		
		private synchronized void setDriverRegistered(boolean driverRegistered) {
			this.isDriverRegistered = driverRegistered;
		}
		
		/**
		 * Only the URL is shown, keeping the driver properties out of log and exception text.
		 */
		public String toString() {
			return "JDBC URL: " + this.jdbcURL;
		}
		
		/**
		 * Replaces every ${variable} in the template with its value from the
		 * given DbContext.
		 *
		 * @throws MConfigurationException Indicates a failure to replace
		 * the variables (unknown variable or a variable without a value)
		 */
		private final String replaceProperties(String template,
				DbContext dbCtx) throws MConfigurationException {
			StringBuffer sb = new StringBuffer();
			int before = 0;
			int start = 0;
			int end = 0;
			
			// The loop ends when no "${" remains or it has no closing brace after it; that tail,
			// such as "a${b", is copied unchanged.
			while ((start = template.indexOf("${", before)) != -1
					&& (end = template.indexOf('}', start)) != -1) {
				sb.append(template.substring(before, start));
				sb.append(getVariableByDbCtx(template.substring(start + 2, end), dbCtx));
				// Resumes after the closing brace so it is not copied.
				before = end + 1;
			}
			sb.append(template.substring(before, template.length()));
			return sb.toString();
		}
		
		private final String getVariableByDbCtx(String variable, DbContext dbCtx)
				throws MConfigurationException {
			// A blank name is returned as it stands: "${}" disappears and "${ }" becomes a single
			// space.
			if (variable == null || variable.trim().length() == 0 ||
					dbCtx == null) {
				return variable;
			}
		
			String value;
			// Names are trimmed and compared case-insensitively, so "${ Host }" resolves like
			// "${host}".
			String varLowerCase = variable.trim().toLowerCase();
			
			if ("host".equals(varLowerCase)) {
				value = dbCtx.getHostName();
			} else if ("server".equals(varLowerCase)){
				value = dbCtx.getServer();
			} else if ("sid".equals(varLowerCase)) {
				value = dbCtx.getSid();
			} else if ("port".equals(varLowerCase)) {
				value = dbCtx.getPort();
			} else if ("database".equals(varLowerCase)) {
				value = dbCtx.getDbName();
			} else if ("user".equals(varLowerCase)) {
				value = dbCtx.getUserName();
			} else if ("password".equals(varLowerCase)) {
				value = dbCtx.getPassword();
			} else if ("charset".equals(varLowerCase)) {
				// Uses the JVM default encoding.
				value = java.nio.charset.Charset.defaultCharset().name();
			} else {
				// Any other name, including a nested one such as "a${b" taken from "${a${b}",
				// fails the whole config.
				throw new MConfigurationException("Incorrect JDBC driver " +
						"configuration variable: " + variable);
			}
			
			// A known variable the DbContext leaves unset, such as a missing sid, also fails the
			// config instead of inserting "null".
			if (value == null) {
				throw new MConfigurationException("Got a NULL value for variable: " +
						variable);
			}
			return value;
		}
	
	}
}
