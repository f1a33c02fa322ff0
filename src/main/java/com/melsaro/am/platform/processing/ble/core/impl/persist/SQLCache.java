/*
 * Holds one pooled connection for a BLEPDBPointer's database context, with auto-commit set as
 * requested, and reuses one prepared statement per SQL text. Callers construct it, fetch
 * statements with get, then commit or roll back. They must call clean afterwards to close the
 * statements and return the connection to ConnectionManager.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLCache {

	private BLEPDBPointer _dbPointer;
	private Connection _connection;
	private Map _queries;

	public SQLCache(BLEPDBPointer dbPointer, boolean autoCommit) throws BLEPersisterGenericException {
		try {
			_dbPointer = dbPointer;
			_connection = ConnectionManager.getConnection(_dbPointer.getDBContext());
			_connection.setAutoCommit(autoCommit);
			_queries = new HashMap();
		} catch (Exception e) {
			// Any failure in getting or configuring the connection is wrapped, so callers see only
			// BLEPersisterGenericException.
			throw new BLEPersisterGenericException("Cannot establish database connection", e);
		}
	}

	private void put(String sql, PreparedStatement stmnt) {
		_queries.put(sql, stmnt);
	}

	public PreparedStatement get(String sql) throws SQLException {
		PreparedStatement stmnt = (PreparedStatement) _queries.get(sql);
		if (null == stmnt) {
			stmnt = _connection.prepareStatement(sql);
			put(sql, stmnt);
		} else
			stmnt.clearParameters();
		return stmnt;
	}

	public DbContext dbContext() {
		return _dbPointer.getDBContext();
	}

	public BLEPDBPointer dbPointer() {
		return _dbPointer;
	}

	public void clean() {
		// Keys are gathered first and removed in a second loop instead of during iteration over
		// the key set.
		List keys = new ArrayList();
		for (Iterator i = _queries.keySet().iterator(); i.hasNext();) {
			String sql = (String) i.next();
			keys.add(sql);
			PreparedStatement stmnt = (PreparedStatement) _queries.get(sql);
			if (null != stmnt)
				try {
					stmnt.close();
				} catch (SQLException e) {
				}
		}
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			_queries.remove(key);
		}
		if (null != _connection)
			ConnectionManager.releaseConnection(_dbPointer.getDBContext(), _connection);
	}

	public void commit() throws SQLException {
		_connection.commit();
	}

	public void rollback() {
		try {
			// Errors from rollback are swallowed so they do not replace the exception a caller is
			// about to rethrow.
			_connection.rollback();
		} catch (SQLException e) {
		}
	}
}
