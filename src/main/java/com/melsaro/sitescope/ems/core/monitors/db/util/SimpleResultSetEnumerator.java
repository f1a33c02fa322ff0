/*
 * Holds one enumerated column of a database query, its current value, and a fetcher chosen by
 * type. The fetcher reads the column from a ResultSet, binds the value to a PreparedStatement and
 * converts it to long or double. Each constructor picks the fetcher from the Java type of the
 * first value (Integer, Double, Long or Timestamp). The fetchers cast the shared value field to
 * that same type, so the value must keep that type. update keeps the largest value seen. The
 * column is read by its alias if there is one, otherwise by its column name, in both cases without
 * any prefix up to the last dot.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class SimpleResultSetEnumerator implements ResultSetEnumerator {
	
	/**
	 * Column SQL types that each fetcher accepts through testType. Each numeric list contains the
	 * one before it, so a column that fits the int fetcher also fits the long and double fetchers.
	 */
	private static final int[] INT_TYPES = {Types.NUMERIC, Types.SMALLINT, Types.INTEGER};
	
	private static final int[] LONG_TYPES = {Types.NUMERIC, Types.SMALLINT, Types.INTEGER, Types.BIGINT};
	
	private static final int[] DOUBLE_TYPES = {Types.NUMERIC, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.FLOAT};
	
	private static final int[] TIMESTAMP_TYPES = {Types.TIMESTAMP, Types.DATE}; 
	
	/**
	 * Starts true. Only TimestampFetcher sets it false, when reading the column throws; nothing
	 * here sets it back.
	 */
	private boolean removeOldFields = true;
	
	protected Comparable value;
	
	protected String columnName;
	
	protected String aliasName;
	
	/**
	 * Set once by the constructor. Its casts of value fix the type that value, and any argument
	 * passed to update, must have.
	 */
	protected EnumeratorFetcher fetcher;
	
	/**
	 * The primitive overloads box the value and delegate, so the fetcher follows the boxed type
	 * and no alias is stored.
	 */
	public SimpleResultSetEnumerator(int val, String name) {
		this(new Integer(val), name);
	}
	
	public SimpleResultSetEnumerator(double val, String name) {
		this(new Double(val), name);
	}

	public SimpleResultSetEnumerator(long val, String name) {
		this(new Long(val), name);
	}
	
	public SimpleResultSetEnumerator(Integer val, String name) {
		fetcher = new IntFetcher();
		set(val, name, null);
	}

	public SimpleResultSetEnumerator(Double val, String name) {
		fetcher = new DoubleFetcher();
		set(val, name, null);
	}
	
	public SimpleResultSetEnumerator(Long val, String name) {
		fetcher = new LongFetcher();
		set(val, name, null);
	}
	
	public SimpleResultSetEnumerator(Timestamp val, String name) {
		fetcher = new TimestampFetcher();
		set(val, name, null);
	}
	
	public SimpleResultSetEnumerator(int val, String name, String alias) {
		this(new Integer(val), name, alias);
	}
	
	public SimpleResultSetEnumerator(double val, String name, String alias) {
		this(new Double(val), name, alias);
	}

	public SimpleResultSetEnumerator(long val, String name, String alias) {
		this(new Long(val), name, alias);
	}
	
	public SimpleResultSetEnumerator(Integer val, String name, String alias) {
		fetcher = new IntFetcher();
		set(val, name, alias);
	}

	public SimpleResultSetEnumerator(Double val, String name, String alias) {
		fetcher = new DoubleFetcher();
		set(val, name, alias);
	}

	public SimpleResultSetEnumerator(Long val, String name, String alias) {
		fetcher = new LongFetcher();
		set(val, name, alias);
	}

	public SimpleResultSetEnumerator(Timestamp val, String name, String alias) {
		fetcher = new TimestampFetcher();
		set(val, name, alias);
	}
	
	protected void set(Comparable val, String name, String alias) {
		value = val;
		columnName = name;
		aliasName = alias;
	}
	
	/**
	 * Keeps the running maximum: with value 5, update(8) stores 8 and update(3) leaves 5. A null
	 * argument changes nothing.
	 */
	public void update(Comparable max) {
		if (max != null && value.compareTo(max) < 0) {
			value = max;
		}
	}

	public void setPsValue(PreparedStatement ps, int idx) throws SQLException {
		fetcher.setPsValue(ps, idx);
	}

	public boolean testType(int columnType) {
		return fetcher.testType(columnType);
	}

	/**
	 * Example: the name "t.col" gives lastIndexOf 1, so idx is 2 and the result is "col". With no
	 * dot, idx is 0 and the name is returned whole. An alias is stripped the same way.
	 */
	public String getResultSetName() {
		String rsName;
		if (hasAlias()) {
			rsName = aliasName;
		} else {
			rsName = columnName;
		}
		
		if (rsName != null) {
			int idx = rsName.lastIndexOf('.') + 1;
			if (idx > 0) {
				return rsName.substring(idx);
			}
		}
		return rsName;
	}

	public String getValue() {
		return (value == null) ? "" : value.toString();
	}

	public long valueAsLong() {
		return fetcher.formatValue(value);
	}

	public double valueAsDouble() {
		return fetcher.getDouble(value);
	}

	public Comparable getEnumeratedField(ResultSet rs) throws SQLException {
		return fetcher.fetch(rs);
	}
	
	/**
	 * This is an inner class, not a static one. setPsValue reads the enclosing enumerator's value,
	 * while formatValue and getDouble convert the value passed to them.
	 */
	protected abstract class EnumeratorFetcher {
		
		abstract Comparable fetch(ResultSet rs) throws SQLException;
		
		/**
		 * The default goes through formatValue, so the result has no fraction. DoubleFetcher
		 * overrides it so that 2.7 stays 2.7, where formatValue gives 2.
		 */
		public double getDouble(Comparable value) {
			return formatValue(value);
		}
		
		public abstract int[] getTypes();
		
		public boolean testType(int columnType) {
			int[] types = getTypes();
			int n = types.length;
			for (int i = 0; i < n; i++) {
				if (types[i] == columnType) return true;
			}
			return false;
		}
		
		public abstract long formatValue(Comparable value);

		public abstract void setPsValue(PreparedStatement ps, int idx) throws SQLException;

	}

	private class IntFetcher extends EnumeratorFetcher {
		
		protected Comparable fetch(ResultSet rs) throws SQLException {
			return new Integer(rs.getInt(getResultSetName()));
		}

		public void setPsValue(PreparedStatement ps, int idx) throws SQLException {
			ps.setInt(idx, ((Integer) value).intValue());
		}

		public long formatValue(Comparable value) {
			return ((Integer) value).longValue();
		}
		
		public int[] getTypes() {
			return INT_TYPES;
		}
	}

	private class DoubleFetcher extends EnumeratorFetcher {
		
		protected Comparable fetch(ResultSet rs) throws SQLException {
			return new Double(rs.getDouble(getResultSetName()));
		}

		public long formatValue(Comparable value) {
			return ((Double) value).longValue();
		}

		public double getDouble(Comparable value) {
			return ((Double) value).doubleValue();
		}

		public void setPsValue(PreparedStatement ps, int idx) throws SQLException {
			ps.setDouble(idx, ((Double) value).doubleValue());
		}
		
		public int[] getTypes() {
			return DOUBLE_TYPES;
		}
	}
	
	private class LongFetcher extends EnumeratorFetcher {
		
		protected Comparable fetch(ResultSet rs) throws SQLException {
			return new Long(rs.getLong(getResultSetName()));
		}

		public void setPsValue(PreparedStatement ps, int idx) throws SQLException {
			ps.setLong(idx, ((Long) value).longValue());
		}

		public long formatValue(Comparable value) {
			return ((Long) value).longValue();
		}
		
		public int[] getTypes() {
			return LONG_TYPES;
		}
	}
	
	private class TimestampFetcher extends EnumeratorFetcher {
		
		protected Comparable fetch(ResultSet rs) {
			try {
				return rs.getTimestamp(getResultSetName());
			} catch(SQLException e) {
				// Fall back to the current value and stop removing old fields
				removeOldFields = false;
				// getValue returns the Timestamp's toString form, which Timestamp.valueOf parses
				// back, so the fallback equals the current value.
				return Timestamp.valueOf(getValue());
			}
		}

		public void setPsValue(PreparedStatement ps, int idx) throws SQLException {
			ps.setTimestamp(idx, (Timestamp) value);
		}

		public long formatValue(Comparable value) {
			Timestamp date = (Timestamp) value;
			return date.getTime();
		}
		
		public int[] getTypes() {
			return TIMESTAMP_TYPES;
		}
	}
	
	public boolean removeOldFields() {
		return removeOldFields;
	}

	public String getRealColumnName() {
		return columnName;
	}
	
	/**
	 * Unlike getResultSetName, this returns an alias exactly as it is; only a plain column name
	 * loses its prefix up to the last dot.
	 */
	public String getColumnPrivateName() {
		if (hasAlias()) {
			return aliasName;
		} else if (columnName != null) {
			int idx = columnName.lastIndexOf('.') + 1;
			if (idx > 0) {
				return columnName.substring(idx);
			}
		}
		return columnName;
	}

	public String getColumnAliasName() {
		return aliasName != null ? aliasName : getColumnPrivateName();
	}

	public boolean hasAlias() {
		return aliasName != null;
	}
}
