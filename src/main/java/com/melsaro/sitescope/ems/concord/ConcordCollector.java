/*
 * Collects events from at most two statistics tables, running the enumerator-based query once per
 * table. collectData first runs SELECT_TABLE_NAME through the inner TableListImport handler, which
 * keeps only the first two names in descending max_range order. It then sets each name as the
 * shared query's FROM clause and executes the query with this collector as result set handler, so
 * rows gather in the inherited results list. The query object is changed per table, so afterwards
 * its FROM clause holds the last table queried.
 */
package com.melsaro.sitescope.ems.concord;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;
import com.melsaro.sitescope.ems.core.monitors.db.impl.DefaultDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A collector that goes over several tables and extracts data based on an enumerator
 */
public class ConcordCollector extends DefaultDataCollector {
	private static String TABLE_NAME = "TABLE_NAME";
	public static String SELECT_TABLE_NAME = "SELECT table_name FROM nhv_stats_tables ORDER BY max_range DESC";

	private TableListImport tli = new TableListImport();
	
	public ConcordCollector(EnumeratedJdbcQuery query,
							JdbcConnection connection, 
							Log logger,
							int maxRows){
		super(query, connection, logger, maxRows);
	}
	
	public JdbcEvent[] collectData(final SimpleResultSetEnumerator enumerator)
		throws PullMonitorException {
		
		try {
			// save the enumerator
			rse = enumerator;
			// results is cleared here and again after copying, so each call returns only rows
			// gathered in this run.
			results.clear();
			Vector tabels = getTableList();
			int i = tabels.size();
			
			// Maps the list size to a starting index: 0 tables gives -1 and skips the loop, 1
			// gives 0, and 2 gives 1. The loop then reads index 1 before index 0, so the table
			// with the highest max_range is queried last.
			switch(i) {
			case 0:
				i = -1;
				break;
			case 1:
				i = 0;
				break;
			default:
				i = 1;
			}
			for ( ; i >= 0 ; i--) {
				String tableName = (String)tabels.get(i);
				// A null name from a NULL table_name value is skipped instead of being put into
				// the query.
				if (tableName != null) {
					String q = this.createQuery(enumerator, tableName);
					executor.executeQuery(q, this);
				}
			}
		} catch (ResultSetHandlerException rse) {
			throw new PullMonitorException(rse);
		} catch (QueryExecutorException e) {
			throw new PullMonitorException(e);
		}

		JdbcEvent[] arr = results.toArray(new JdbcEvent[0]);
		results.clear();
		
		return arr;
	}
	
	/**
	 * Changes the shared query's FROM clause before rendering it with the enumerator's current
	 * value.
	 */
	private String createQuery(ResultSetEnumerator enumerator, String tableName) {
		// create the query according to the enumerator's value & table name
		query.setFromClause(tableName);
		String q = query.toString(enumerator);
		return q;
	}	
	
	/**
	 * The same handler instance is reused, and its list is cleared at the start of each result
	 * set, so the returned Vector holds only this run's names.
	 */
	private Vector getTableList() throws QueryExecutorException {
		logger.debug("going to bring table list");
		executor.executeQuery(SELECT_TABLE_NAME, tli);
		return tli.getList();
	}
	
	
	/**
	 * Import the table list from Concord perspective.
	 *
	 */
	private class TableListImport implements ResultSetHandler {
		
		private java.util.Vector<String> tableList = new Vector<String>();
		
		public void handleResultSet(ResultSet rs) throws SQLException {
			// handle the result set
			tableList.clear();
			
			int i = 0;
			// rs.next() is called before i<2 is checked, so after two names the cursor still moves
			// onto a third row that is never read.
			while(rs.next() && i<2) {
				// get the table name field
				String tableName = rs.getString(TABLE_NAME);
				logger.debug("found table: " + tableName);
				tableList.add(tableName);
				i++;
			}
		}
		
		
		Vector getList() {
			return tableList;
		}
		
	}	
	
	
}
