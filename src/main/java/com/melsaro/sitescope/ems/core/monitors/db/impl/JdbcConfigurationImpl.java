/*
 * Extends JdbcConfiguration with the select, from and where clause texts, which JdbcMonitorImpl
 * reads to build its query; connection settings, configuration file path, timeDiff and row limit
 * are passed to the superclass.
 */
package com.melsaro.sitescope.ems.core.monitors.db.impl;

import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;

public class JdbcConfigurationImpl extends JdbcConfiguration {
	
	private String select;
	private String where;
	private String from;

	/**
	 * Takes the clauses in select, from, where order, the same order buildQuery passes them on to
	 * the query.
	 */
	public JdbcConfigurationImpl(
			String select,
			String from,
			String where,
			String driverName, 
			String url,
			String dbUserName, 
			String dbPassword, 
			String configurationFilePath, 
			long timeDiff,
			int maxRows
	) {
		super(driverName, url, dbUserName, dbPassword, configurationFilePath, timeDiff, maxRows);
		this.select = select;
		this.from = from;
		this.where = where;
	}

	public String getFrom() {
		return from;
	}

	public String getSelect() {
		return select;
	}

	public String getWhere() {
		return where;
	}
	
}
