package com.melsaro.infra.utils.db.pools;

import com.melsaro.infra.utils.exceptions.MConfigurationException;

import java.util.Map;

/**
 * The JDBC_DRIVER_CONFIG_JVM_OPTION system property names an external driver properties file that
 * replaces the classpath one.
 */
public interface JDBCDriverConfigurtor {
	public static final String JDBC_DRIVER_CONFIG_JVM_OPTION = "merq.jdbc.drivers.config";
	
	/**
	 * Loads the configuration (again). 
	 * 
	 * @throws MConfigurationException
	 */
	public void reloadDriversConfigurationProperties() throws MConfigurationException;
	
	/**
	 * Returns the DriverConfiguration configured for this dbtype.
	 * 
	 * @param dbtype
	 * @return the <code>DriverConfiguration</code> configuration
	 * @throws MConfigurationException
	 */
	public DriverConfigurationTemplate getDriverConfiguration(DBType dbtype) throws MConfigurationException;
	
	/**
	 * Returns the whole configuration.
	 * 
	 * @return the configuration
	 */
	public Map getAllConfiguration();
}
