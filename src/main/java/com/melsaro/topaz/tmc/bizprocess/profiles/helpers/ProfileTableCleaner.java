package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a main table, that can be ONLY cleared (not truncated), using an SQL
 * "delete from [table name] where [condition].
 */

class ProfileTableCleaner extends AbstractTableCleaner {
	/**
	 * Relevant only for ProfileTableCleaners that are
	 * reponsible to cleaning profile reporting tables.
	 * In this case, the _relevantForReports member, will be set to true.
	 * If clear a table flag is set to false, then profile reports tables,
	 * won't be cleared.
	 */
	private boolean _clear = true;

	/**
	 * When false, should be ignored.
	 */
	private boolean _relevantForReports = false;

	/**
	 * list of pointers to tables, that should be cleared, prior to clearing this table.
	 */
	private ArrayList _satelliteTableCleaners = null;

	/**
	 * Not report-related, so _clear is ignored and the table is always cleared.
	 */
	public ProfileTableCleaner(Field field,
	                           DbContext dbCtx,
	                           Connection dbConn) {
		super(field, dbCtx, dbConn);
		_relevantForReports = false;
	}

	public ProfileTableCleaner(Field field,
	                           DbContext dbCtx,
	                           Connection dbConn,
	                           boolean leaveReports) {
		// Reporting tables are cleared unless leaveReports is true.
		super(field, dbCtx, dbConn);
		_clear = !leaveReports;
		_relevantForReports = true;
	}


	public void addSatelliteTableCleaner(SatelliteTableCleaner satellite) {
		if (_satelliteTableCleaners == null) {
			_satelliteTableCleaners = new ArrayList();
		}
		_satelliteTableCleaners.add(satellite);
	}

	/**
	 * Satellite rows are deleted first because their delete selects keys through this table's rows
	 * for the profile; deleting these rows first would leave those satellite rows unmatched.
	 */
	public void clearTable(int profileId) throws SQLExceptionTMC, SQLException {
		if (_relevantForReports && (!_clear)) {
			//we can return, since the table contains reporting info and was set not to be cleared.
			return;
		}
		if (_satelliteTableCleaners != null) {
			//firstly, remove satellite records from clean table references.
			Iterator iter = _satelliteTableCleaners.iterator();
			while (iter.hasNext()) {
				SatelliteTableCleaner dependentTable = (SatelliteTableCleaner) iter.next();
				dependentTable.clearTable(profileId);
			}
		}

		DeleteQuery delete = DatabaseQueryFactory.createDelete(_profileField.getTable().getName());
		// Condition.EQ is passed to the query layer; the same operator is used by
		// SatelliteTableCleaner.
		delete.addCondition(_profileField, Condition.EQ, profileId);
		QueryExecutor exec = QueryExecutorFactory.create(_dbCtx, _dbConn, delete);
		try {
			exec.execute();
		} finally {
			// Executor and query are recycled even when execute throws, so pooled objects are
			// returned.
			exec.recycle();
			delete.recycle();
		}
	}

	/**
	 * Does nothing when no connection was supplied.
	 */
	public void commit() throws SQLException {
		if(_dbConn != null) {
			_dbConn.commit();
		}
	}

}
