package com.melsaro.sitescope.ems.core.tools.util.jdbc;

import COM.freshtech.ConfigurationManager.ConfigManagerSession;
import COM.freshtech.ConfigurationManager.Interfaces.IMasterConfig;
import COM.freshtech.Utils.TextUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Holds one Connection, opened on first use and reopened whenever it is found closed.
 */
public final class JdbcConnection {

	private Properties connectionProperties = new Properties();
	private String jdbcUrl;
	private Connection cache;
	private static boolean isCaching;

	static {
		// Read once when the class loads and shared by all instances.
		IMasterConfig config = ConfigManagerSession.getReadOnlyMasterConfig();
		String cacheConn = (String) TextUtils.getValue(config,
				"_databaseMonitorCacheConnections");
		// Caching is on only for the value "true" in any case; any other value leaves it off.
		if (cacheConn.length() > 0) {
			if (cacheConn.equalsIgnoreCase(Boolean.TRUE.toString())) {
				isCaching = true;
			}
		}

	}

	/**
	 * 
	 * @param url
	 *            - a database url of the form jdbc:subprotocol:subname
	 * @param userName
	 *            - the database user on whose behalf the connection is being
	 *            made
	 * @param password
	 *            - the user's password
	 * @param driverName
	 *            - the database driver class name
	 */
	public JdbcConnection(String url, String userName, String password,
			String driverName) {
		// Properties rejects null values, so all four arguments must be non-null. This same object
		// goes to DriverManager, so the driver also sees the url and driver keys.
		connectionProperties.setProperty("url", url);
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		connectionProperties.setProperty("driver", driverName);
		jdbcUrl = url;
	}

	/**
	 * Attempts to establish a connection to the given database URL.
	 * 
	 * @return Connection
	 * @throws SQLException
	 */
	public final Connection getConnection() throws SQLException {
		// Opens a connection on first use or after a close; otherwise it returns the same
		// Connection every time.
		if (cache == null || cache != null && cache.isClosed()) {
			try {
				// Loading the driver class registers the driver with DriverManager before the
				// connect call.
				Class.forName((String) connectionProperties.get("driver"));
				cache = DriverManager.getConnection(jdbcUrl,
						connectionProperties);
			} catch (Throwable t) {
				// Any failure, including a missing driver class, is reported as an SQLException
				// that carries the cause's text.
				throw new SQLException("Failed to create the driver due to "
						+ "exception, type: " + t + " message:"
						+ t.getLocalizedMessage());
			}
		}

		return cache;
	}

	public final void close() {
		try {
			if (cache != null && !cache.isClosed()) {
				cache.close();
			}
		} catch (SQLException e) {
		}
	}

	public final boolean isCaching() {
		return isCaching;
	}
}
