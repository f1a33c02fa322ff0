/*
 * Runs one SQL query per call on a JdbcConnection and hands the ResultSet to a ResultSetHandler,
 * then closes the result set and the statement. The connection itself is closed after each query
 * only when JdbcConnection caching is off; otherwise it stays open for the next call until
 * close().
 */
package com.melsaro.sitescope.ems.core.tools.util.jdbc;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QueryExecutor {

	private static Log logger = LogFactory.getEasyLog(QueryExecutor.class);

	private JdbcConnection connection;
	protected int maxRowCount;
	public static final int DEFAULT_MAX_ROWS_COUNT = 5000;
	private static final String ERROR_NULL_CONNECTION = "the connection is null";

	public QueryExecutor(JdbcConnection connection) {
		setConnection(connection);
		this.maxRowCount = DEFAULT_MAX_ROWS_COUNT;
	}

	public QueryExecutor(JdbcConnection connection, int maxRowCount) {
		this(connection);
		this.maxRowCount = maxRowCount;
	}

	public void executeQuery(String query, ResultSetHandler handler)
			throws ResultSetHandlerException, QueryExecutorException {
		Statement stmt = null;
		ResultSet rs = null;
		Connection c = null;
		try {
			c = connection.getConnection();
			stmt = c.createStatement();
			// Caps the rows returned at maxRowCount, which is 5000 unless given; JDBC treats 0 as
			// no limit.
			stmt.setMaxRows(maxRowCount);
			if (logger.isDebugEnabled()) {
				logger.debug("Executing SQL query: " + query);
				logger.debug("SQL Query maximum number of results set to: "
						+ maxRowCount);
			}

			rs = stmt.executeQuery(query);

			handler.handleResultSet(rs);
		} catch (ResultSetHandlerException e) {
			throw e;
		} catch (SQLException e) {
			throw new QueryExecutorException(e);
		} finally {
			releaseResource(c, rs, stmt);
			rs = null;
			c = null;
			stmt = null;
			System.gc();
		}
	}

	protected final void releaseResource(Connection c, ResultSet rs,
			Statement stmt) {
		// Resources close in reverse order of creation, each in its own try, so a failure in one
		// still lets the others close.
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Throwable t) {
			// NOTE: DO NOT log messages here, cleanup
			// code should eat these exceptions.
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Throwable t) {
			// NOTE: DO NOT log messages here, cleanup
			// code should eat these exceptions.
		}
		try {
			// With caching on, the connection stays open, and JdbcConnection.getConnection reuses
			// it until it is closed.
			if (!connection.isCaching()) {
				c.close();
			}
		} catch (Throwable t) {
			// NOTE: DO NOT log messages here, cleanup
			// code should eat these exceptions.
		}
	}

	protected final JdbcConnection getConnection() {
		return connection;
	}

	private void setConnection(JdbcConnection connection) {
		if (connection == null) {
			throw new NullPointerException(ERROR_NULL_CONNECTION);
		}
		this.connection = connection;
	}

	public final void close() {
		connection.close();
	}
}
