/*
 * Connection and polling settings for a JdbcMonitor, fixed at construction. _init reads the row
 * limit, time difference, connection parameters and probe file path from here. Note the
 * constructor's parameter order: driver name comes before URL.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorConfiguration;

public class JdbcConfiguration implements PullMonitorConfiguration
{
	private long timeDiff;
	private String url;
	private String driverName;
	private String configurationFilePath;
	private String dbUserName;
	private String dbPassword;
	/**
	 * The 5000 initializer is always replaced, because the constructor assigns maxRows from its
	 * argument.
	 */
	private int maxRows = 5000;
	
	public JdbcConfiguration(String driverName, String url, String dbUserName, 
			                String dbPassword, String configurationFilePath,
			                long timeDiff, int maxRows)
	{
		// timeDiff is later stamped onto every collected event through setEmsTimeDiff.
		this.timeDiff = timeDiff;
		this.url = url;
		this.driverName = driverName;
		this.configurationFilePath = configurationFilePath;
		this.dbUserName = dbUserName;
		this.dbPassword = dbPassword;
		this.maxRows = maxRows;
	}	

	public String getDriverName()
	{
		return driverName;
	}
	
	public String getUrl()
	{
		return url;
	}

	public String getConfigurationFilePath()
	{
		return configurationFilePath;
	}

	/**
	 * @return the dbPassword
	 */
	public String getDbPassword() {
		return dbPassword;
	}

	/**
	 * @return the dbUserName
	 */
	public String getDbUserName() {
		return dbUserName;
	}

	/**
	 * @return the timeDiff
	 */
	public long getTimeDiff() {
		return timeDiff;
	}

	/**
	 * @return the maxRows
	 */
	public int getMaxRows() {
		return maxRows;
	}

}
