/*
 * Maps lookup field values to integer database keys, caching them per database pointer and sample
 * in two levels of LRU maps. The first request for a pointer and sample preloads the values of its
 * persistent lookup fields from the database. A value not found in the cache is inserted into the
 * lookup table and its key is read back, with each database step run on its own SQLCache
 * connection. The public single-value and array methods lead into synchronized Object-typed
 * methods. These share the cache with the hit, miss and new-value counters that metrics and
 * statistics report.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.Binary;
import com.melsaro.am.platform.processing.ble.core.MetricsCollector;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFieldType;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.LRUMap;

public class LookupCache implements StatisticsCollector, MetricsCollector {

	private final static Log _log = BLELogFactory.getLog(LookupCache.class);

	public static final String LOAD_FACTOR_METRIC = "Load Factor (%)";
	public static final String CACHE_MISSES_METRIC = "Cache Misses";

	/**
	 * Capacity of the outer LRU map, which drops the least recently used pointer-and-sample entry
	 * once this many are held; also the divisor of the load factor.
	 */
	private final int DBSAMPLE_CAPACITY;
	/**
	 * Capacity of each per-field value map, and the row limit passed to the preload query.
	 */
	private final int VALUE_CAPACITY;

	/**
	 * The raw maps are cast at each use: field maps are HashMaps and value maps are LRUMaps
	 * holding Integer keys.
	 */
	private Map _cache; // { DBSample -> { DCField -> { value -> key } } }
	private BLEPQueryBuilder _queryBuilder;

	private long _startedAt = System.currentTimeMillis();
	/**
	 * Counts inserts that added a row; such first-time values are counted neither as hits nor as
	 * misses.
	 */
	private int _newValuesCounter;
	private int _cacheHits;
	/**
	 * Counts values absent from the cache whose insert affected no rows.
	 */
	private int _cacheMisses;

	public LookupCache(SettingsAdapter settings) {
		DBSAMPLE_CAPACITY = settings.getLookupCacheDBSampleCapacity();
		VALUE_CAPACITY = settings.getLookupCacheValueCapacity();
		_cache = new LRUMap(DBSAMPLE_CAPACITY);
		_queryBuilder = new BLEPQueryBuilder();
	}

	public int getLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, String value) throws SQLException, BLEPersisterGenericException {
		return getLookupKey(dbPointer, dcSample, dcField, (Object) value);
	}

	public int getLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, byte[] bytes) throws SQLException, BLEPersisterGenericException {
		return getLookupKey(dbPointer, dcSample, dcField, (Object) bytes);
	}

	public int[] getLookupKeys(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, String[] values) throws SQLException, BLEPersisterGenericException {
		return getLookupKeys(dbPointer, dcSample, dcField, (Object[]) values);
	}

	public int[] getLookupKeys(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, byte[][] values) throws SQLException, BLEPersisterGenericException {
		return getLookupKeys(dbPointer, dcSample, dcField, (Object[]) values);
	}

	/**
	 * Resolves one value in three steps: find or preload the sample's field map, find or create
	 * the field's value map, then look up the value, falling back to resolveLookupKey and caching
	 * its result. Being synchronized keeps concurrent callers from interleaving updates to the LRU
	 * maps and counters.
	 */
	protected synchronized int getLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, Object value) throws SQLException, BLEPersisterGenericException {
		DBSample dbSample = new DBSample(dbPointer, dcSample);
		Map fieldsMap = (Map) _cache.get(dbSample);
		if (null == fieldsMap) {
			fieldsMap = loadCache(dbPointer, dcSample);
			_cache.put(dbSample, fieldsMap);
		}
		Map valuesMap = (Map) fieldsMap.get(dcField);
		if (null == valuesMap) {
			// Only persistent lookup fields are preloaded, so any other field's value map starts
			// empty here.
			valuesMap = new LRUMap(VALUE_CAPACITY);
			fieldsMap.put(dcField, valuesMap);
		}
		// A byte[] key would only match the same array instance, so binary values are keyed by a
		// Binary wrapper, while the raw value still goes to the database.
		Object mapKey = dcField.getFieldDBType() == DCFieldType.BINARY ? new Binary((byte[]) value) : value;
		Integer key = (Integer) valuesMap.get(mapKey);
		if (null == key) {
			key = resolveLookupKey(dbPointer, dcSample, dcField, value);
			valuesMap.put(mapKey, key);
		} else
			_cacheHits++;
		return key.intValue();
	}

	/**
	 * Same steps as the single-value method, but the sample and field maps are resolved once and
	 * then each value in order, so keys[i] belongs to values[i]. Duplicates in the array hit the
	 * cache after their first resolution. An empty array still sets up the maps, including any
	 * preload, and returns an empty array.
	 */
	protected synchronized int[] getLookupKeys(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, Object[] values) throws SQLException, BLEPersisterGenericException {
		DBSample dbSample = new DBSample(dbPointer, dcSample);
		Map fieldsMap = (Map) _cache.get(dbSample);
		if (null == fieldsMap) {
			fieldsMap = loadCache(dbPointer, dcSample);
			_cache.put(dbSample, fieldsMap);
		}
		Map valuesMap = (Map) fieldsMap.get(dcField);
		if (null == valuesMap) {
			valuesMap = new LRUMap(VALUE_CAPACITY);
			fieldsMap.put(dcField, valuesMap);
		}
		int[] keys = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];

			Object mapKey = dcField.getFieldDBType() == DCFieldType.BINARY ? new Binary((byte[]) value) : value;
			Integer key = (Integer) valuesMap.get(mapKey);
			if (null == key) {
				key = resolveLookupKey(dbPointer, dcSample, dcField, value);
				valuesMap.put(mapKey, key);
			} else
				_cacheHits++;
			keys[i] = key.intValue();
		}
		return keys;
	}

	/**
	 * Builds the field map for a sample. For each field that is both persistent and lookup, it
	 * runs the select-all query limited to VALUE_CAPACITY rows and fills an LRU map from column 2
	 * (the value) to column 1 (the key). The connection is auto-commit because it only reads, and
	 * it is cleaned in finally even when a field type throws.
	 */
	private Map loadCache(BLEPDBPointer dbPointer, DCSample dcSample) throws SQLException, BLEPersisterGenericException {
		SQLCache globalSQLCache = null;
		ResultSet rs = null;
		try {
			globalSQLCache = new SQLCache(dbPointer, true);
			Map fieldsMap = new HashMap();
			DCField[] dcFields = dcSample.getFields();
			for (int i = 0, len = dcFields.length; i < len; i++) {
				DCField dcField = dcFields[i];
				if (!(dcField.isPersistent() && dcField.isLookup()))
					continue;

				Map valuesMap = new LRUMap(VALUE_CAPACITY);
				String sql = _queryBuilder.getLookupSelectAllQuery(globalSQLCache.dbContext(), dcSample, dcField, VALUE_CAPACITY);
				if (_log.isDebugEnabled())
					_log.debug(new StringBuffer().append("In loadCache will execute sql '").append(sql).append("'").toString());
				PreparedStatement stmnt = globalSQLCache.get(sql);
				DCFieldType dbType = dcField.getFieldDBType();
				if (dbType == DCFieldType.STRING || dbType == DCFieldType.BINARY) {
					rs = stmnt.executeQuery();
					while (rs.next()) {
						Object fieldValue = dbType == DCFieldType.BINARY ? (Object) rs.getBytes(2) : (Object) rs.getString(2);
						Object mapKey = dbType == DCFieldType.BINARY ? (Object) new Binary((byte[]) fieldValue) : fieldValue;
						valuesMap.put(mapKey, new Integer(rs.getInt(1)));
					}
				} else {
					// Only STRING and BINARY lookup fields are supported; any other type aborts
					// the whole preload, so nothing is cached for the sample.
					throw new BLEPersisterIllegalStateException(new StringBuffer().append("Unsupported type ").append(dbType).append(" of lookup field ").append(dcField.getName()).toString());
				}
				fieldsMap.put(dcField, valuesMap);
			}
			return fieldsMap;
		} finally {
			if (null != rs)
				try {
					rs.close();
				} catch (SQLException e) {
				}
			if (null != globalSQLCache)
				globalSQLCache.clean();

		}
	}

	/**
	 * Inserts first and then selects, so the returned key comes from the database whether or not
	 * this call added the row.
	 */
	private Integer resolveLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, Object value) throws SQLException, BLEPersisterGenericException {
		insertLookupKey(dbPointer, dcSample, dcField, value);
		return selectLookupKey(dbPointer, dcSample, dcField, value);
	}

	private Integer selectLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, Object value) throws SQLException, BLEPersisterGenericException {
		SQLCache globalSQLCache = null;
		ResultSet rs = null;
		try {
			globalSQLCache = new SQLCache(dbPointer, true);
			String sql = _queryBuilder.getLookupSelectQuery(globalSQLCache.dbContext(), dcSample, dcField);
			if (_log.isDebugEnabled())
				_log.debug(new StringBuffer().append("In selectLookupKey will execute sql '").append(sql).append("'").toString());
			PreparedStatement stmnt = globalSQLCache.get(sql);
			DCFieldType dbType = dcField.getFieldDBType();
			if (dbType == DCFieldType.STRING)
				stmnt.setString(1, (String) value);
			else if (dbType == DCFieldType.BINARY)
				stmnt.setBytes(1, (byte[]) value);
			else
				throw new BLEPersisterIllegalStateException(new StringBuffer().append("Unsupported type ").append(dbType).append(" of lookup field ").append(dcField.getName()).toString());
			rs = stmnt.executeQuery();
			// Column 1 holds the key; with no matching row the result is null.
			return rs.next() ? new Integer(rs.getInt(1)) : null;
		} finally {
			if (null != rs)
				try {
					rs.close();
				} catch (SQLException e) {
				}
			if (null != globalSQLCache)
				globalSQLCache.clean();
		}
	}

	/**
	 * Runs on a non-auto-commit connection so the optional table lock and the insert are committed
	 * or rolled back as one transaction.
	 */
	private void insertLookupKey(BLEPDBPointer dbPointer, DCSample dcSample, DCField dcField, Object value) throws SQLException, BLEPersisterGenericException {
		SQLCache globalSQLCache = null;
		try {
			globalSQLCache = new SQLCache(dbPointer, false);
			DbContext dbContext = globalSQLCache.dbContext();
			/* lock table if is needed */if (_queryBuilder.doesLookupInsertRequireLock(dbContext)) {
				// Whether a lock is taken depends only on the database context, as decided by the
				// query builder.
				String lockTableSQL = _queryBuilder.getLockLookupTableQuery(dbContext, dcField);
				if (_log.isDebugEnabled())
					_log.debug(new StringBuffer().append("In insertLookupKey will execute sql '").append(lockTableSQL).append("'").toString());
				PreparedStatement lockTableStmnt = globalSQLCache.get(lockTableSQL);
				lockTableStmnt.execute();
			}
			/* insert value */String sql = _queryBuilder.getLookupInsertQuery(dbContext, dcSample, dcField);
			if (_log.isDebugEnabled())
				_log.debug(new StringBuffer().append("In insertLookupKey will execute sql '").append(sql).append("'").toString());
			// The value is bound to both parameters of the insert query, as a string or as bytes
			// according to the field's database type.
			PreparedStatement stmnt = globalSQLCache.get(sql);
			DCFieldType dbType = dcField.getFieldDBType();
			if (dbType == DCFieldType.STRING) {
				stmnt.setString(1, (String) value);
				stmnt.setString(2, (String) value);
			} else if (dbType == DCFieldType.BINARY) {
				stmnt.setBytes(1, (byte[]) value);
				stmnt.setBytes(2, (byte[]) value);
			} else
				throw new BLEPersisterIllegalStateException(new StringBuffer().append("Unsupported type ").append(dbType).append(" of lookup field ").append(dcField.getName()).toString());
			/* execute statement */if (stmnt.executeUpdate() > 0)
				_newValuesCounter++;
			else
				_cacheMisses++;
			// An update count above zero was counted as a new value and zero as a cache miss; the
			// lock and the insert are committed together here.
			globalSQLCache.commit();
		} catch (SQLException e) {
			// On SQLException the transaction is rolled back and the original exception is
			// rethrown, while finally still returns the connection.
			if (null != globalSQLCache)
				globalSQLCache.rollback();
			throw e;
		} finally {
			if (null != globalSQLCache)
				globalSQLCache.clean();
		}
	}

	public Metrics collectMetrics() {
		Metrics metrics = new Metrics();
		// Percentage of DBSAMPLE_CAPACITY in use, truncated by integer division: 5 cached samples
		// out of 20 give 500 / 20 = 25.
		metrics.setMetric(LOAD_FACTOR_METRIC, new Integer(_cache.size() * 100 / DBSAMPLE_CAPACITY));
		// Misses as a percentage of hits plus misses, with the divisor set to 1 when both are
		// zero; 3 misses and 9 hits give 300 / 12 = 25.
		metrics.setMetric(CACHE_MISSES_METRIC, new Integer(_cacheMisses * 100 / (_cacheMisses + _cacheHits > 0 ? _cacheMisses + _cacheHits : 1)));
		return metrics;
	}

	public Statistics collectStatistics() {
		Statistics statistics = new Statistics(LookupCache.class, _startedAt);
		statistics.statisticsInfo(LOAD_FACTOR_METRIC, new Integer(_cache.size() * 100 / DBSAMPLE_CAPACITY));
		// Unlike collectMetrics, hits and misses are reported here as raw counts rather than as a
		// percentage.
		statistics.statisticsInfo("Cache Hits", new Integer(_cacheHits));
		statistics.statisticsInfo(CACHE_MISSES_METRIC, new Integer(_cacheMisses));
		statistics.statisticsInfo("New Values", new Integer(_newValuesCounter));
		return statistics;
	}

	public void stopCollecting() {
	}

	/**
	 * Resets only the counters and the start time; cached keys stay in place.
	 */
	public void resetStatistics() {
		_startedAt = System.currentTimeMillis();
		_newValuesCounter = _cacheHits = _cacheMisses = 0;
	}

	/**
	 * Outer cache key. Equality uses the pointer's equals and the sample name, so distinct
	 * DCSample objects with the same name on one pointer share an entry.
	 */
	private static final class DBSample {

		private BLEPDBPointer _dbPointer;
		private String _sample;

		public DBSample(BLEPDBPointer dbPointer, DCSample dcSample) {
			_dbPointer = dbPointer;
			_sample = dcSample.getName();
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof DBSample))
				return false;
			DBSample dbSample = (DBSample) o;
			return _dbPointer.equals(dbSample._dbPointer) && _sample.equals(dbSample._sample);
		}

		public int hashCode() {
			return 29 * _dbPointer.hashCode() + _sample.hashCode();
		}
	}

}
