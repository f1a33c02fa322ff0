/*
 * Defines a JDBC monitor whose query is built from the select and where parts of a
 * ConcordMonitorConfiguration. It leaves the FROM clause empty because ConcordCollector sets it
 * for each statistics table while collecting. createQuery rejects any other configuration type
 * with an IllegalArgumentException. No additional data is collected, and the test query is the
 * collector's table-list query.
 */
package com.melsaro.sitescope.ems.concord;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.impl.EmptyAdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.OrderedByEnumeratorJdbcQuery;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;

public final class ConcordMonitor extends JdbcMonitor {

	public static final String ENUM_COLUMN_NAME = "SAMPLE_TIME";

	public ConcordMonitor(Log logger) {
		super(logger);
	}

	protected DataCollector getCollector(JdbcConnection c,EnumeratedJdbcQuery q) {
		return new ConcordCollector(q, c, logger,getMaxRows());
	}
	
	

	protected EnumeratedJdbcQuery createQuery(JdbcConfiguration cfg) {
		if (!(cfg instanceof ConcordMonitorConfiguration)) {
			String msg = getConfigTypeError(cfg);
			throw new IllegalArgumentException(msg);
		}
		ConcordMonitorConfiguration config = (ConcordMonitorConfiguration) cfg;
		logger.debug("creating the query: select " + config.getSelect() + " where " + config.getWhere());
		// The empty FROM clause is only a placeholder; ConcordCollector.createQuery replaces it
		// before each execution.
		return new OrderedByEnumeratorJdbcQuery(config.getSelect(), "", config.getWhere());
	}

	protected AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) {
		return new EmptyAdditionalDataCollector();
	}

	/**
	 * Uses the table list query as the test query.
	 */
	public String getTestQuery() {
		return ConcordCollector.SELECT_TABLE_NAME;
	}
}
