/*
 * Receives the open ResultSet from QueryExecutor.executeQuery, which closes it once this returns.
 */
package com.melsaro.sitescope.ems.core.tools.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetHandler {
	public void handleResultSet(ResultSet rs) throws ResultSetHandlerException,
			SQLException;
}
