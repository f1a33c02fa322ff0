/*
 * Defines a JDBC monitor whose query joins each notice with its device, notice type, alert-type
 * description and IP address row, and plugs it into JdbcMonitor. createQuery builds an
 * ordered-by-enumerator query from the three clause strings, getCollector wraps that query in a
 * DefaultDataCollector given getMaxRows, and no additional data is gathered. getTestQuery builds
 * the same query sorted by LastModified descending.
 */
package com.melsaro.sitescope.ems.hpsim;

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

public final class HpSimMonitor extends JdbcMonitor	{
	/**
	 * Every column is table-qualified because DeviceKey exists in devices, notices and IPAddress.
	 */
	private 	static final String SELECT_STRING =   "devices.DeviceKey, devices.Name, " +
														"devices.ProductTypeStr, devices.ProductName, " +
														"notices.NoticeId, notices.NoticeSeverity, notices.State, notices.NoticePriority, notices.Generated, notices.LastModified ," +
														"noticeType.typeIdStr, alertTypesDescrEnum.displayString, " +
														"IPAddress.IPAddress, IPAddress.IPsubnetMask";
	
	private 	static final String FROM_STRING =
		"devices, notices, noticeType, alertTypesDescrEnum, IPAddress";
	
	/**
	 * Links each notice to its type, device, description and address rows; keeping only ipindex 0
	 * stops a device's other address rows from repeating each notice.
	 */
	private 	static final String WHERE_STRING = "noticeType.noticeType=notices.noticeType and " +
													"devices.DeviceKey=notices.DeviceKey and " +
													"alertTypesDescrEnum.enumId=noticeType.noticeType and " +
													"IPAddress.DeviceKey=devices.DeviceKey and " +
													"IPAddress.ipindex=0";
	
	/**
	 * Enumerator column, used here as the sort key of getTestQuery.
	 */
	public	static final String ENUM_COLUMN_NAME = "notices.LastModified";
	
    public HpSimMonitor(Log logger) {
		super(logger);
	
	}
    @Override
    protected EnumeratedJdbcQuery createQuery(JdbcConfiguration config) {
		// config is not read, so every configuration gets the same query.
		EnumeratedJdbcQuery q = new OrderedByEnumeratorJdbcQuery(SELECT_STRING, FROM_STRING, WHERE_STRING);
		return q;
	}

	@Override
	protected DataCollector getCollector(JdbcConnection c, EnumeratedJdbcQuery q) {
		return new DefaultDataCollector(q, c, logger, getMaxRows());
	}

    @Override
    protected AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) {
		// Nothing is collected beyond the rows of the main query.
		return new EmptyAdditionalDataCollector();
	}

	@Override
	public String getTestQuery() {
		// Sorting descending puts the most recently modified notices first.
		return buildQuery(SELECT_STRING, FROM_STRING, WHERE_STRING, ENUM_COLUMN_NAME, "DESC");
	}

}
