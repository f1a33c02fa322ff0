/*
 * Describes the column a query runs against: its real name for the SQL text, its alias for event
 * entries, its current value as text or number, how to read it from a row and how to bind it into
 * a statement.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetEnumerator {
	public String getRealColumnName();
	
	public String getColumnAliasName();
	
	public String getResultSetName();
	
	public boolean hasAlias();
	
	public String getValue();
	
	public long valueAsLong();

	public double valueAsDouble();
	
	public Comparable getEnumeratedField(ResultSet rs) throws SQLException;

	public void setPsValue(PreparedStatement ps, int pos) throws SQLException;
}
