/*
 * Adds a method that executes an EnumeratedJdbcQuery: it prepares the query text, binds the
 * enumerator's value at position 1, caps rows at maxRowCount, runs the statement and passes the
 * open ResultSet to the handler. The handler has to finish reading before it returns, because the
 * finally block then releases the connection, result set and statement.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutor;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryExecutorEx extends QueryExecutor {
	
	private static Log logger = LogFactory.getEasyLog(QueryExecutorEx.class);
	
	public QueryExecutorEx(JdbcConnection connection) {
		super(connection);
	}
	
	public QueryExecutorEx(JdbcConnection connection, int maxRowCount){
		super(connection, maxRowCount);
	}
	
	public void executeQuery(EnumeratedJdbcQuery q, ResultSetEnumerator rsenum, ResultSetHandler handler) 
		throws ResultSetHandlerException, QueryExecutorException {
		
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection conn = null;
    	
        try {
            conn = getConnection().getConnection();
            String sql = q.getQuery(rsenum).toString();
            stmt = conn.prepareStatement(sql);
            rsenum.setPsValue(stmt, 1);
            
            // maxRowCount comes from the superclass; under JDBC a value of zero means no limit.
            stmt.setMaxRows(maxRowCount);
            if (logger.isDebugEnabled()) {
            	logger.debug("Executing SQL query: " + sql);
            	logger.debug("SQL Query maximum number of results set to: " + maxRowCount);
            }
            rs = stmt.executeQuery();            

            handler.handleResultSet(rs);
        }
        catch (ResultSetHandlerException e) {
            throw e;
        }
        catch (SQLException e) {
            throw new QueryExecutorException(e);
        }
        finally{
        	// Runs on success and on failure, so resources are released either way.
        	releaseResource(conn, rs, stmt);
        	rs = null;
        	conn = null;
        	stmt = null;
        	System.gc();
        }
		
	}

}
