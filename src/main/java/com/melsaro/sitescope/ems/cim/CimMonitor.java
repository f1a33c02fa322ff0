/*
 * Defines a JDBC monitor that reads notices joined with their device names and long-text
 * descriptions by handing fixed SELECT, FROM and WHERE fragments to the JdbcMonitor base.
 * createQuery wraps the fragments in an OrderedByEnumeratorJdbcQuery, and getCollector gives that
 * query to a DefaultDataCollector limited by getMaxRows. No additional data is collected.
 * getTestQuery builds the same statement through buildQuery, ordered on ENUM_COLUMN_NAME with
 * "DESC".
 */
package com.melsaro.sitescope.ems.cim;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.impl.DefaultDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.impl.EmptyAdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.OrderedByEnumeratorJdbcQuery;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;

public final class CimMonitor extends JdbcMonitor {

	/**
	 * Column list without the SELECT keyword; the aliases devicename, severity and description
	 * name the columns in the returned rows.
	 */
	private static final String SELECT_STRING =
		"devices.Name as devicename,"
		+ "noticeSeverity as severity,"
		+ "lastmodified,"
		+ "generated,"
		+ "state,"
		+ "largeValue as description";

	private static final String FROM_STRING =
		"notices, "
		+ "noticeType, "
		+ "devices, "
		+ "stringresource, "
		+ "stringtablelarge";

	/**
	 * Joins each notice to its type and device by key, then narrows stringresource to the
	 * noticetype description resource and reaches the text in stringtablelarge through the shared
	 * id.
	 */
	private static final String WHERE_STRING =
		"notices.noticeType = noticeType.noticeType "
		+ "and notices.deviceKey = devices.deviceKey "
		+ "and stringresource.resourceclassname='noticetype' "
		+ "and stringresource.resourceName='description' "
		+ "and noticeType.noticeType=stringresource.subclass "
		+ "and stringtablelarge.id = stringresource.id";

	public static final String ENUM_COLUMN_NAME = "notices.LastModified";

	public CimMonitor(Log logger) {
		super(logger);
	}

	/**
	 * The configuration is not read; each call builds a new query from the constant fragments.
	 */
	protected EnumeratedJdbcQuery createQuery(JdbcConfiguration config) {
		EnumeratedJdbcQuery q = new OrderedByEnumeratorJdbcQuery(SELECT_STRING, FROM_STRING, WHERE_STRING);
		return q;
	}

	protected DataCollector getCollector(JdbcConnection c,EnumeratedJdbcQuery q) {
		return new DefaultDataCollector(q, c, logger,getMaxRows());
	}

	protected AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) {
		return new EmptyAdditionalDataCollector();
	}

	/**
	 * Only the test query names the enumerator column explicitly.
	 */
	public String getTestQuery() {
		return buildQuery(SELECT_STRING, FROM_STRING, WHERE_STRING, ENUM_COLUMN_NAME, "DESC");
	}
}
