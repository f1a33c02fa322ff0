package com.melsaro.infra.utils.db.pools;

import com.melsaro.infra.utils.exceptions.MConfigurationException;

import java.util.Properties;

/**
 * Holds a JDBC driver class name, a URL and connection properties; the "${...}" markers in the
 * defaults are placeholders left in the template text as-is.
 */
public class DriverConfigurationTemplate {
	private static final String DEFAULT_LOGIN_TIMEOUT_SECONDS = "30";
	private static final String DEFAULT_QUERY_TIMEOUT_SECONDS = "900";
	private static final String DEFAULT_APPLICATION_NAME = "Mercury Connection Manager";

	private String className;
	private String url;
	private Properties info;

	/**
	 * Constructor. 
	 */
	public DriverConfigurationTemplate(String className, String url, Properties info) {
		this.className = className;
		this.url = url;
		this.info = info;
	}
	
	/**
	 * Returns the class name.
	 * 
	 * @return the JDBC driver's class name
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Returns the url. 
	 * 
	 * @return the JDBC url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Returns the driver's custom configuration properties.
	 * 
	 * @return the driver's custom configuration properties
	 */
	public Properties getInfo() {
		return info;
	}
	
	/**
	 * Simple verification of the driver's configuration to make sure
	 * it's using correctly defined.
	 */
	public void validate() throws MConfigurationException {
		// Requires at least 2 properties, as the message says; the Access default has only
		// PWD and UID, so it passes this check.
		if (className == null || className.trim().length() == 0 || 
			url == null       || url.trim().length() == 0           || 
			info == null      || info.size() < 2) {
			
			// toString includes every property value, so a configured password ends up in the
			// exception message.
			throw new MConfigurationException("Invalid driver configuration, check driver class, url and at least 2 properties are defined, got: " + toString());
		}	
	}
	
	/**
	 * Returns the default driver configuration for the given type.
	 * 
	 * @param type - the DBType
	 * @return the configuration
	 * @throws MConfigurationException
	 */
	public static final DriverConfigurationTemplate getDefault(final DBType type) throws MConfigurationException {
		// Each call builds a new template, so callers may change the returned Properties without
		// affecting later defaults.
		DriverConfigurationTemplate driverConfig = null;
		
		if (DBType.isMsSql(type)) {
			driverConfig = getMsSQLDefault();
		} else if (DBType.isOracle(type)) {
			driverConfig = getOracleDefault();
		} else if (DBType.isMsAccess(type)) {
			driverConfig = getAccessDefault();
		} else {
			// A null or unrecognised type is rejected here, not with a NullPointerException.
			throw new MConfigurationException("Unknown db type:" + type);
		}
		
		return driverConfig;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Null fields print as "null", so this is safe to call from validate on a broken
		// configuration.
		StringBuffer sb = new StringBuffer();
		
		sb.append("class = '");
		sb.append(getClassName());
		sb.append("', url = '");
		sb.append(getUrl());
		sb.append("', info = ");
		sb.append(getInfo());
		
		return sb.toString();
	}
	
	private static DriverConfigurationTemplate getMsSQLDefault() {
		Properties info = new Properties();
		String className = "com.inet.tds.TdsDriver";
		String url = "jdbc:inetdae7://${host}:${port}";

		info.put("password", "${password}");
		info.put("user", "${user}");
		// Timeouts are stored as strings because Properties values are expected to be strings, for
		// example "900" seconds, which is 15 minutes.
		info.put("queryTimeout", DEFAULT_QUERY_TIMEOUT_SECONDS);
		info.put("loginTimeout", DEFAULT_LOGIN_TIMEOUT_SECONDS);
		info.put("appname", DEFAULT_APPLICATION_NAME);
		info.put("database", "${database}");
		info.put("charset", "${charset}");
		info.put("prepare", "true");
	
		DriverConfigurationTemplate driverConfig = new DriverConfigurationTemplate(className, url, info);
		
		return driverConfig;
	}
	
	private static DriverConfigurationTemplate getOracleDefault() {
		Properties info = new Properties();
		String className = "com.inet.ora.OraDriver";
		String url = "jdbc:inetora:${host}:${port}:${sid}";

		info.put("password", "${password}");
		info.put("user", "${user}");
		info.put("queryTimeout", DEFAULT_QUERY_TIMEOUT_SECONDS);
		info.put("loginTimeout", DEFAULT_LOGIN_TIMEOUT_SECONDS);
		info.put("program", DEFAULT_APPLICATION_NAME);
	
		DriverConfigurationTemplate driverConfig = new DriverConfigurationTemplate(className, url, info);
		
		return driverConfig;
	}
	
	private static DriverConfigurationTemplate getAccessDefault() {
		Properties info = new Properties();
		String className = "sun.jdbc.odbc.JdbcOdbcDriver";
		String url = "jdbc:odbc:${database}";

		info.put("PWD", "${password}");
		info.put("UID", "${user}");
	
		DriverConfigurationTemplate driverConfig = new DriverConfigurationTemplate(className, url, info);
		
		return driverConfig;
	}
}
