/*
 * Runs an enumerated query through a QueryExecutorEx and turns each returned row into a JdbcEvent,
 * buffering events until collectData returns them as an array and clears the buffer. The executor
 * calls back handleResultSet, which skips rows at or past the system state, tracks the largest and
 * second-largest enumerated values, and, when the enumerator asks for old fields to be removed,
 * holds back events at the largest value and moves the enumerator to the value below it.
 * collectData stores the enumerator in rse before executing, because handleResultSet and the
 * column-name filter both read it. Subclasses can supply a system-state cutoff and external IDs
 * through the protected hooks.
 */
package com.melsaro.sitescope.ems.core.monitors.db.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.QueryExecutorEx;
import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DefaultDataCollector
	implements DataCollector, ResultSetHandler {

	protected EnumeratedJdbcQuery query;
	protected QueryExecutorEx executor;
	protected Collection<JdbcEvent> results;
	protected SimpleResultSetEnumerator rse;
	protected Log logger;
	protected Comparable systemState;
	/**
	 * Largest enumerated value from the previous run in which removeOldFields was true; it decides
	 * whether the events at this run's largest value are held back again.
	 */
	protected Comparable previousLastVal = null;
	/**
	 * Empty array given to toArray only to fix the element type of the result.
	 */
	protected static String[] prototypeString = new String[0];
	
	public DefaultDataCollector(EnumeratedJdbcQuery query, JdbcConnection connection, Log logger, int maxRows){
		this.query = query;
		executor = new QueryExecutorEx(connection, maxRows);
		results = new ArrayList<JdbcEvent>();
		this.logger = logger;
	}
	
	/**
	 * A handler failure is wrapped as is, while a query failure is wrapped with the
	 * SQL_GENERAL_ERROR code.
	 */
	public JdbcEvent[] collectData(SimpleResultSetEnumerator enumerator) throws PullMonitorException{
		try {
			logger.debug("going to execute query: " + query.toString(enumerator));
			this.rse = enumerator;
			executor.executeQuery(query, enumerator, this);
		} catch (ResultSetHandlerException e) {
			throw new PullMonitorException(e);
		} catch (QueryExecutorException e) {
			throw new PullMonitorException(JdbcMonitor.SQL_GENERAL_ERROR, e);
		}
		
		// Copying before clearing lets the next call start with an empty buffer while the caller
		// keeps this run's events.
		JdbcEvent[] arr = results.toArray(new JdbcEvent[0]);
		results.clear();
		return arr;
	}

	public void handleResultSet(ResultSet rs) throws SQLException {
		String[] columnNames = getColumnNamesForJDBCEvent(rs);
		systemState = getSystemState();
		Comparable max = null;
		Comparable secondMax = null;
		int rowCount = 0;
        while (rs.next()){
        	++rowCount;
        	JdbcEvent ev;
        	Comparable enumValue = rse.getEnumeratedField(rs);
        	// Rows whose enumerated value is at or past systemState are skipped; with the default
        	// getSystemState returning null, no row is skipped.
        	if(systemState != null && (enumValue.compareTo(systemState) >= 0)){
        		logger.info("Warning: current row is future row, enum val is: " + enumValue + " system state is: " + systemState);
        		continue;
        	}            	
       		ev = populateEvent(rs, columnNames, enumValue);
       		results.add(ev);
       		logger.debug("add event to the buffer");
       		// Tracks the two largest distinct values: for rows 5, 7, 7, 6 the steps give max 5,
       		// then max 7 with secondMax 5, then no change for the equal 7, then secondMax 6.
       		if (max == null || max.compareTo(enumValue) < 0){
       			secondMax = max;
       			max = enumValue;
       		}
       		else if (max != null && max.compareTo(enumValue) > 0) {
       			if (secondMax == null || secondMax.compareTo(enumValue) < 0)
       				secondMax = enumValue;
       		}
        }
        // Example with rows 5, 7, 7, 6 and no previous value: both events at 7 are removed, 5 and
        // 6 are returned, previousLastVal becomes 7 and the enumerator gets 6. If a later run's
        // max is 7 again, nothing is removed and the enumerator gets 7; with no rows, max and
        // secondMax stay null.
        if (rse.removeOldFields()){
        	if (previousLastVal == null)
        		removeLastEvents(max);
        	else {
	        	if ( max != null && max.compareTo(previousLastVal) > 0 ){
	    			removeLastEvents(max);
	        	}
	        	else if ( max != null && max.compareTo(previousLastVal) <= 0 ){
	        		secondMax = max;
	        	}
	        	else if (logger.isDebugEnabled())
	        		logger.debug("no events today");
        	}
        	previousLastVal = max;
        	rse.update(secondMax);
        	if (logger.isDebugEnabled())
        		logger.debug("New enumerating field's value is: " + secondMax);       		
        }
        if (logger.isDebugEnabled())
        	logger.debug(results.size() + " events created of " + rowCount + " data rows");
	}

	/**
	 * Removes every buffered event whose comparable value is greater than or equal to max, which
	 * in practice are the events equal to the run's largest value.
	 */
	private void removeLastEvents(Comparable max) {
		int counter = 0;
		for (Iterator iter = results.iterator(); iter.hasNext(); ) {
			JdbcEvent ev = (JdbcEvent) iter.next();
			if (max.compareTo(ev.getComparableValue()) <= 0) {
				iter.remove();
				++counter;
			}
		}
		logger.debug(counter + " events removed from the collection");
	}

	/**
	 * A null column value is stored as the text "null"; the enumerated value is added under the
	 * enumerator's alias name and also set as the event's comparable value, which removeLastEvents
	 * compares against.
	 */
	private JdbcEvent populateEvent(ResultSet rs, String[] columnNames, Comparable obj)
			throws SQLException {
		JdbcEvent ev = new JdbcEvent();
		for (int i = 0; i < columnNames.length; ++i){
			String value = rs.getString(columnNames[i]);
			value = value == null ? "null" : value;
			ev.addEntry(columnNames[i], value);
		}
		setExternalID(ev, rs);
		ev.addEntry(rse.getColumnAliasName(),obj.toString());
		ev.setComparableValue(obj);
		return ev;
	}
	
	/**
	 * Hook for subclasses; returning null turns off the future-row check in handleResultSet.
	 */
	protected Comparable getSystemState() {
		return null;
	}

	/**
	 * Hook for subclasses to attach an identifier to each event; does nothing here.
	 */
	protected void setExternalID(JdbcEvent ev, ResultSet rs) throws SQLException {
	}

	/**
	 * Keeps every non-null column name except the one matching the enumerator's private name,
	 * ignoring case, since populateEvent adds the enumerated value separately under the alias.
	 */
	protected String[] getColumnNamesForJDBCEvent(ResultSet rs)
			throws SQLException {
		Vector<String> names = new Vector<String>();
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		for (int i = 1; i <= columnCount; ++i){
			String name = metaData.getColumnName(i);
			if (name != null && name.compareToIgnoreCase(rse.getColumnPrivateName()) != 0) {
				names.add(name);
			}
		}
		return names.toArray(prototypeString);
	}

	public ResultSetEnumerator getEnumerator(){
		return rse;
	}

	/**
	 * Closes the executor this collector created in its constructor.
	 */
	public final void shutdown() {
		executor.close();
	}

}
