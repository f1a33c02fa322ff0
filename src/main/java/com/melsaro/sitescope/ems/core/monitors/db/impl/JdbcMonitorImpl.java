/*
 * Generic JdbcMonitor whose factory methods build the query and collectors from a
 * JdbcConfigurationImpl. createQuery rejects any other configuration type, and buildQuery wraps
 * the three clauses in an OrderedByEnumeratorJdbcQuery, so rows come back sorted by the enumerator
 * column. getCollector creates a DefaultDataCollector capped at getMaxRows rows, and the
 * additional-data collector is the no-op one. TestHandler and test check a setup without
 * collecting data: the handler inspects only result-set metadata against the enumerator's accepted
 * type, and test compiles the configuration file. getTestQuery always throws, so the test query
 * has to be produced elsewhere.
 */
package com.melsaro.sitescope.ems.core.monitors.db.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorVerificationException;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.OrderedByEnumeratorJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.ems.core.probe.config.TestConfig;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;

import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public final class JdbcMonitorImpl extends JdbcMonitor {
	
	public JdbcMonitorImpl(Log logger) {
		super(logger);
	}

	protected EnumeratedJdbcQuery createQuery(JdbcConfiguration cfg) {
		
		// Any other configuration type lacks the clause getters, so it fails with an
		// IllegalArgumentException whose message comes from getConfigTypeError.
		if (!(cfg instanceof JdbcConfigurationImpl)){
			String msg = getConfigTypeError(cfg);
			throw new IllegalArgumentException(msg);	
		}
		
		JdbcConfigurationImpl config = (JdbcConfigurationImpl)cfg;
		// A null clause is printed as "null" in this log line.
		logger.debug("creating the query: select " + config.getSelect()  + " from " + config.getFrom() + " where " + config.getWhere());
		
		return buildQuery(config);
	}

	protected static EnumeratedJdbcQuery buildQuery(
			JdbcConfigurationImpl config) {
		return new OrderedByEnumeratorJdbcQuery(
				config.getSelect(), 
				config.getFrom(), 
				config.getWhere());
	}

	/**
	 * Each call creates a new collector, which owns its own QueryExecutorEx on connection c.
	 */
	protected DataCollector getCollector(JdbcConnection c, EnumeratedJdbcQuery q) {
		return new DefaultDataCollector(q, c, logger, getMaxRows());
	}
	
	protected AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) {
		return new EmptyAdditionalDataCollector();
	}
	
	 /**
	  * Checks only metadata: fails with ERROR_ENUM_TYPE when the column matching the enumerator's
	  * real name has a type the enumerator rejects.
	  */
	 static class TestHandler implements ResultSetHandler {
		
		/**
		 * Has to be set through setEnumertator before handleResultSet runs, or that method throws
		 * a NullPointerException.
		 */
		SimpleResultSetEnumerator rse;
		 
		public void setEnumertator(SimpleResultSetEnumerator enumerator) {
			this.rse = enumerator;
		}
		 
		public void handleResultSet(ResultSet rs) throws ResultSetHandlerException, SQLException {
			if (rse == null)
				throw new NullPointerException("fail to initialize enumerator");
			ResultSetMetaData rsmd = rs.getMetaData();
			// JDBC columns are numbered from 1; only a column matching the enumerator's real name,
			// ignoring case, is type-checked, so a result set without that column passes.
			for (int i = 1; i <= rsmd.getColumnCount(); ++i){
				String name = rsmd.getColumnName(i);
				if (name.compareToIgnoreCase(rse.getRealColumnName()) == 0 && !rse.testType(rsmd.getColumnType(i)))
					throw new ResultSetHandlerException(JdbcMonitorVerificationException.ERROR_ENUM_TYPE, "wrong enumerator type");
			}
		}
		 
	 }
	 
	 /**
	  * Checks that the configuration file exists and compiles; ERROR_FILE_NOT_FOUND means not
	  * found, ERROR_COMPILATION a compilation error.
	  */
	 public static void test(JdbcConfigurationImpl cfg)
	 	throws JdbcMonitorVerificationException {
		 
		 // Holder handed to testConfig to receive warnings; its contents are not read afterwards.
		 CompilationError warningsHolder = new CompilationError(-1,""); //$NON-NLS-1$
		 try {
				TestConfig.testConfig(cfg.getConfigurationFilePath(), warningsHolder);
			} 
		 catch (FileNotFoundException e) {
			 throw new JdbcMonitorVerificationException (e, JdbcMonitorVerificationException.ERROR_FILE_NOT_FOUND);
		 } 
		 catch (CompilationError e) {
			 throw new JdbcMonitorVerificationException (e, JdbcMonitorVerificationException.ERROR_COMPILATION);
		}
	 }

	 public String getTestQuery(){
	 	throw new RuntimeException("Generic JDBC monitor can not provide a test query. The query should be generated in the facade.");
	 }
}
