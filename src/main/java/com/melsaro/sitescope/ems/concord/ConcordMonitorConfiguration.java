/*
 * Adds select and where query fragments, which ConcordMonitor reads to build its query, to the
 * JDBC settings; all other arguments pass unchanged to the superclass.
 */
package com.melsaro.sitescope.ems.concord;

import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;

public class ConcordMonitorConfiguration extends JdbcConfiguration {

	private String select;
	private String where;

	public ConcordMonitorConfiguration(String select, String where, String driverName, String url, String dbUserName, String dbPassword,
			String queryFile, long timeDiff, int maxRows) {
		super(driverName, url, dbUserName, dbPassword, queryFile, timeDiff, maxRows);
		this.select = select;
		this.where = where;
	}

	public String getSelect() {
		return this.select;
	}

	public String getWhere() {
		return this.where;
	}
}
