package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

/**
 * This class is a helper class for building up a Multi level XML DOM of an SQL query. It is given a multi join
 * SQL select query and builds up appropriate XML DOM in a nested structure manner.
 *
 *
 */
public class MultiLevelResultSetHelper {

	/**
	 * The class object is looked up once and kept in the static thisClass; a failed lookup
	 * surfaces as NoClassDefFoundError from classForName.
	 */
	private Category _category = Log4jCategoryFactory.getInstance(thisClass == null
			? (thisClass = classForName("com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper"))
			: thisClass);
	private ResultSetLevel _levelsInfo[];
	private int _dateFormat;

	/**
	 * Private Empty C'tor
	 */
	private MultiLevelResultSetHelper() {
		this._dateFormat = 2;
	}

	/**
	 * Full C'tor.
	 *
	 * @param levels
	 *            the number of levels this SQL select returns. 
	 * @param dateFormat
	 *            the date format used when encoding values.
	 */
	public MultiLevelResultSetHelper(int levels, int dateFormat) {
		// this(levels) sets the default date format first; it is then overwritten with the given
		// one.
		this(levels);
		this._dateFormat = dateFormat;
	}

	public MultiLevelResultSetHelper(int levels) {
		this._dateFormat = 2;
		_init(levels);
	}

	/**
	 * Resets the helper members and sets it to work with the given levels.
	 *
	 * @param levels
	 *            number of levels to work with.
	 */
	private void _init(int levels) {
		// Level i gets level i-1 as parent, and the ResultSetLevel constructor registers it as
		// that parent's child, so the levels form one chain with level 0 as the root. Building
		// results reads level 0, so at least one level must exist by then.
		this._levelsInfo = new ResultSetLevel[levels];
		ResultSetLevel lastChild = null;
		for (int i = 0; i < levels; i++) {
			_levelsInfo[i] = new ResultSetLevel(lastChild);
			lastChild = _levelsInfo[i];
		}
	}

	//--------------------------------------------------------------------------------------------------------
	//------------------------- Getters and Setters --------------------------------------------------------
	//--------------------------------------------------------------------------------------------------------
	/**
	 * Sets the filter fields for the given level. On database operations on the given level, only fields that meet these
	 * filters will be processed.
	 *
	 * @param name
	 *            level name. When the results are encoded in the XML document, this is the name that each encoding holds
	 *            on it.
	 * @param filterFields
	 *            an array of Field objects to use for filtering out fields.
	 * @param level
	 *            nesting level, can be considered also as filter ID.
	 */
	public void setLevelFilter(String name, Field[] filterFields, int level) {
		_verifyLevel(level);
		// Each call overwrites the level name, so the last name set for a level is the one used.
		_setLevelName(name, level);
		// Filters are added to a map keyed by Field, so repeated calls accumulate, and Fields that
		// are equal collapse into one entry.
		_levelsInfo[level].filters.setFields(filterFields);
	}

	/**
	 * Set the information source fields the helper will take in the given level. This method is usually called once per
	 * level, and in some cases there is no use in referencing the given level after this method is called.
	 *
	 * @param name
	 *            The name of the given level. When the information will be ultimately encoded to XML document, this name
	 *            will serve as the encoding node name.
	 * @param fields
	 *            an array of Field object whom from them the helper will take info for the given level.
	 * @param level
	 *            the level we know about, it's order number represents the nesting level.
	 */
	public void setLevelFields(String name, Field[] fields, int level) {
		_verifyLevel(level);
		_setLevelName(name, level);
		List targetLevelFields = _levelsInfo[level].fields;
		// Fields are appended, not replaced, so calling this twice for the same level reads the
		// columns twice; a null array throws NullPointerException.
		for (int i = 0; i < fields.length; i++) {
			targetLevelFields.add(fields[i]);
		}
	}

	/**
	 * A convenience method that simply sets both fields and filter fields of a given level.
	 *
	 * @param name
	 *            as in setLevelFields
	 * @param fields
	 *            as in setLevelFields
	 * @param filters
	 *            as in setLevelFilter
	 */
	public void setLevelFieldsAndFilters(String name, Field[] fields, Field[] filters,
			int level) {
		setLevelFields(name, fields, level);
		setLevelFilter(name, filters, level);
	}

	//----------------------------------------------------------------------------------------------------
	//----------------------------- ResultSet to DOM parsing methods -------------------------------------
	//----------------------------------------------------------------------------------------------------
	/**
	 * Builds an XML DOM View of the resultset retrieved by running the given select query. A connection is taken
	 * for the given DbContext and released at the end of this method. This method will make no validation that indeed
	 * the given query will return the appropriate set of data. The caller code should take into account all the issues
	 * in configuring the query so it will return an appropriate SQL resultset.
	 *
	 * @param select
	 *            the select query to run to get the resultset.
	 * @param targetDbCtx
	 *            the database to run the query on.
	 * @return ResultSetHelper object representing the results, or null if no connection could be obtained.
	 * @throws SQLException
	 */
	public ResultSetHelper buildResultSetDomFromResultSet(SelectQuery select, DbContext targetDbCtx)
			throws SQLException {
		Connection conn = null;
		ResultSetHelper result = null;
		try {
			// Only a pool failure is caught and logged; in that case null is returned.
			// SQLException still propagates, after the finally block has run.
			conn = DSUtil.getConnection(targetDbCtx);
			result = buildResultSetDomFromResultSet(select, targetDbCtx, conn);
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			_category.error("Couldn't get a connection to work with, can't build XML of ResultSet.", e);
		} finally {
			// Runs even when getConnection failed, in which case conn is still null.
			DSUtil.releaseConnection(targetDbCtx, conn);
		}
		return result;
	}

	/**
	 * Builds an XML DOM View of the resultset retrieved by running the given select query on the given connection.
	 * This method will make no validation that indeed the given query will return the appropriate set of data. The
	 * caller code should take into account all the issues in configuring the query so it will return an appropriate
	 * SQL resultset. NOTE: the QueryExecutor created here is recycled at the end of this method.
	 *
	 * @param select
	 *            the select query to run to get the resultset.
	 * @param targetDbCtx
	 *            the database to run the query on.
	 * @param conn
	 *            the connection to run the query with.
	 * @return ResultSetHelper object representing the results of the given ResultSet.
	 * @throws SQLException
	 */
	public ResultSetHelper buildResultSetDomFromResultSet(SelectQuery select, DbContext targetDbCtx, Connection conn)
			throws SQLException {
		QueryExecutor exec = null;
		try {
			exec = QueryExecutorFactory.create(targetDbCtx, conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			return buildResultSetDomFromResultSet(rs);
		} finally {
			// The executor is recycled even when execution or parsing throws; exec is null if
			// create itself failed.
			DSUtil.recycle(exec, this._category);
		}
	}

	/**
	 * Builds an XML DOM View of the given ResultSet. The ResultSet should be in the order of levels. When rs.next() is
	 * called the level1 fields are read first, next he level2 fields are read and so on. NOTE: this method doesn't
	 * handle transactions at all. It takes the information from the ResultSet as is. Also, care should be taken that
	 * indeed ResultSet data is according to the set levels and their order. No care is taken in this method whether the
	 * information is valid.
	 *
	 * @param rs
	 *            ResultSet object contains the information to parse. should be of format level1,level2...,levelN
	 * @return ResultSetHelper object representing the results of the given ResultSet.
	 * @throws SQLException
	 */
	public ResultSetHelper buildResultSetDomFromResultSet(ResultSet rs) throws SQLException {
		int levelsDepth = _levelsInfo.length;
		// Build Meta Data for the ResultSetHelper
		// first build the XML document
		Document mainDocument = XMLUtil.newXMLDocument();

		ResultSetHelper resultSetHelpers[] = new ResultSetHelper[levelsDepth];
		// All level helpers and their metadata are built before any row is read, so every level
		// has its helper when readResultSetData reaches it.
		for (int i = 0; i < levelsDepth; i++) {
			resultSetHelpers[i] = new ResultSetHelper(_levelsInfo[i].name, mainDocument, _dateFormat);
			_levelsInfo[i].levelRsHelper = resultSetHelpers[i];
			// add appropriate fields
			Iterator fields = _levelsInfo[i].fields.iterator();
			while (fields.hasNext())
				resultSetHelpers[i].addMetaDataField(((Field) (fields.next())).getAlias());
			// add child meta data if necessary
			if (i > 0) {
				// Each helper is registered as child metadata of the level above, mirroring the
				// parent chain built in _init.
				resultSetHelpers[i - 1].addChildMetaData(resultSetHelpers[i]);
			}
		}
		// once done with the structure do the actual parsing
		ResultSetLevel rootLevelInfo = _levelsInfo[0];
		// Only the first row is fetched here; the root level then advances the ResultSet itself
		// until it is exhausted. An empty ResultSet yields a helper with metadata and no records.
		if (rs.next()) // means there is one record and the rootLevel can be read
			rootLevelInfo.readResultSetData(rs);
		// The nested levels are reached only through the root helper's child result sets.
		return resultSetHelpers[0];
	}

	//-------------------------------------------------------------------------------
	//--------------------------- Utility Methods -----------------------------------
	//-------------------------------------------------------------------------------
	/**
	 * This method is used to verify a range thus throwing exceptions when needed.
	 *
	 * @param level
	 *            the integer value of the level in question.
	 * @throws IllegalArgumentException
	 *             if given number doesn't fall within the currently configured levels.
	 */
	private void _verifyLevel(int level) {
		if (level >= 0 && level < _levelsInfo.length)
			return;
		throw new IllegalArgumentException("Level number " + level + " is not in valid range.");
	}

	/**
	 * Sets a given name to the given level.
	 *
	 * @param name
	 *            name to set thus this level will be known by..
	 * @param level
	 *            number of level to set.
	 */
	private void _setLevelName(String name, int level) {
		_levelsInfo[level].name = name;
	}

	//----------------------------------------------------------------------------------------------------
	//------------------------------------ Inner Classes -------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	/**
	 * Inner class for a single level doing all level specific data work.
	 *
	 */
	private class ResultSetLevel {
		private List fields;
		private LevelFilter filters;
		private String name;
		private ResultSetHelper levelRsHelper; // Reference to adhoc ResultSetHelper for better performance
		private ResultSetLevel _parent = null;// parent level of the current one
		private ResultSetLevel _child = null;
		// A reference to inner child level no need for arrays since this is one to one pipeline

		public ResultSetLevel(ResultSetLevel parent) {
			this._parent = parent;
			if (null != _parent) {
				_parent.setChild(this);
			}
			filters = new LevelFilter();
			this.fields = new Vector();
		}

		public void setParent(ResultSetLevel parent) {
			this._parent = parent;
		}

		public void setChild(ResultSetLevel child) {
			_child = child;
		}

		/**
		 * True only when this level's recorded filter values and those of every ancestor still
		 * match the current row.
		 */
		public boolean isSameParentRecord(ResultSet rs) throws SQLException {

			boolean result = filters.isEqual(rs);
			if (result && null != _parent)
				result = _parent.isSameParentRecord(rs);
			return result;
		}

		/**
		 * Reads the data for the given level from current record in the given ResultSet. The DOM is built recursively in
		 * continuation to that which has already been built.
		 *
		 * @param rs
		 *            the resultset from which information is retrieved.
		 * @return true if there is more data to read in the next call to this method. false otherwise.
		 * @exception SQLException
		 *                thrown if problem parsing the given ResultSet object.
		 */
		public boolean readResultSetData(ResultSet rs) throws SQLException {
			// The filter values of the row this group starts on are kept; later rows stay in the
			// group only while their values match these.
			filters.recordFilterValues(rs);
			boolean rsNextRetVal = true;
			// Each iteration consumes exactly one row, advanced by the leaf level; an inner level
			// hands the move to its child, which may itself loop over several rows.
			do {
				_readMyRecord(rs); //add new record to the levelRsHelper
				if (null != _child) {
					rsNextRetVal = _child.readResultSetData(rs);
				}
				else
					rsNextRetVal = rs.next();
			} while (rsNextRetVal && (_parent == null || isSameParentRecord(rs)));
			if (null != _parent) //not the root level
			{
				// A finished group is attached to the parent's current record, then cleared so the
				// next group starts empty.
				_parent.levelRsHelper.addChildResultSet(levelRsHelper);
				levelRsHelper.clear();
			}
			// false means the ResultSet is exhausted; it propagates up so every enclosing loop
			// stops as well.
			return rsNextRetVal;
		}

		/**
		 * Reads the data of current level record of the given ResultSet. The values that this method adds are for my
		 * resultsethelper only, no need to worry about other level's records!
		 *
		 * @param rs
		 *            the ResutSet from which information will be retrieved.
		 */
		private void _readMyRecord(ResultSet rs) throws SQLException {
			// A record is added only when no filter is set or at least one filter column is
			// non-null, so rows where this level has no data add nothing. Null field values are
			// skipped rather than stored.
			if (filters.notNull(rs)) {
				levelRsHelper.newRecord();
				// go over my fields and get the ones that not null
				Iterator iter = fields.iterator();
				while (iter.hasNext()) {
					String fieldName = ((Field) (iter.next())).getAlias();
					Object value = DSUtil.getResultSetColumnObject(rs, fieldName);
					if (null != value)
						levelRsHelper.addFieldValue(fieldName, value);
				}
			}
		}

		private class LevelFilter {
			/**
			 * Keys are the filter Fields; values are the column values recorded from the first row
			 * of the current group.
			 */
			private Map _filterFields;

			public LevelFilter() {
				this._filterFields = new HashMap();
			}

			public void setFields(Field[] fields) {
				for (int i = 0; i < fields.length; i++)
					addField(fields[i]);
			}

			public void addField(Field field) {
				_filterFields.put(field, null);
			}

			public void recordFilterValues(ResultSet rs) throws SQLException {
				Field currField = null;
				Iterator fields = _filterFields.keySet().iterator();
				while (fields.hasNext()) {
					currField = (Field) (fields.next());
					_filterFields.put(currField, DSUtil.getResultSetColumnObject(rs, currField.getAlias()));
				}
			}

			public boolean isEqual(ResultSet rs) throws SQLException {
				Field currField = null;
				Object currInternalValue = null, currRecordValue = null;
				boolean result = true;
				Iterator fields = _filterFields.keySet().iterator();
				while (fields.hasNext()) {
					currField = (Field) (fields.next());
					currInternalValue = _filterFields.get(currField);
					currRecordValue = DSUtil.getResultSetColumnObject(rs, currField.getAlias());
					// Two nulls count as equal; null against a value counts as different. With no
					// filter fields every row matches.
					if (null != currInternalValue || null != currRecordValue) // at least one of them is not null
					{
						if (null == currInternalValue)
						// and first one is null and thus the second isn't
						{
							result = false;
							break;
						}
						// and if the equals method reports inequity return false.
						if (!currInternalValue.equals(currRecordValue)) {
							result = false;
							break;
						}
					}
					// well in this case both are nulls and the filter is indiffirent
				}
				return result;
			}

			public boolean notNull(ResultSet rs) throws SQLException {
				boolean result = false;
				if (_filterFields.size() == 0)
					result = true; // no filter set = filter is OK;
				else {
					Field currField = null;
					Object currRecordValue = null;
					Iterator fields = _filterFields.keySet().iterator();
					while (fields.hasNext()) {
						currField = (Field) (fields.next());
						// Reads the column directly via getObject, unlike the other lookups, which
						// go through DSUtil.getResultSetColumnObject.
						currRecordValue = rs.getObject(currField.getAlias());
						if (null != currRecordValue) {
							result = true;
							break;
						}
					}
				}
				return result;
			}
		}

	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static java.lang.Class thisClass;

}
