/*
 * Takes chunks of sample rows, each row an Object[] in the sample's field order, and inserts them
 * into fact tables through batched prepared statements. The target partition is chosen from each
 * row's timestamp. run() takes one chunk from the input queue and calls write(chunk), which wraps
 * write(chunk, sqlCache) in its own transaction. A failed chunk goes to the recovery queue while
 * it can still be retried. Every write(chunk, sqlCache) call updates the shared counters that
 * collectStatistics reports. Callers that manage their own transaction use startTransaction, then
 * write(chunk, sqlCache), then commit or rollback.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import EDU.oswego.cs.dl.util.concurrent.Puttable;
import EDU.oswego.cs.dl.util.concurrent.Takable;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.MetricsCollector;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFieldType;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.SimpleBlobImpl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public class BLEPResultWriter implements Runnable, StatisticsCollector,
		MetricsCollector {

	private static Log _log = BLELogFactory
			.getLog(BLEPResultWriter.class);

	/**
	 * Row count at which the pending batch is executed and committed part-way through a chunk; it
	 * is read once from the settings.
	 */
	private final int MAX_BULK_SIZE;

	/**
	 * Set only by the four-argument constructor; run() throws if it is null.
	 */
	private Takable _inputQueue;

	/**
	 * Receives failed chunks that may still be retried.
	 */
	private Puttable _recoveryQueue;

	private BLEPQueryBuilder _queryBuilder;

	private LookupCache _lookupCache;

	/**
	 * Start of the statistics window; resetStatistics moves it forward.
	 */
	private long _startedAt = System.currentTimeMillis();

	/**
	 * Rows handed to execute; the gap to _succeededSamples is reported as failed samples.
	 */
	private long _processedSamples;

	private long _succeededSamples;

	private long _sumCyclesDuration;

	private long _maxCyclesDuration;

	private int _cyclesCount;

	/**
	 * Synchronous form: without queues, callers invoke write directly and must not run this object
	 * as a Runnable.
	 */
	public BLEPResultWriter(LookupCache lookupCache, SettingsAdapter settings) {
		MAX_BULK_SIZE = settings.getPersisterMaxBulkSize();
		_queryBuilder = new BLEPQueryBuilder();
		_lookupCache = lookupCache;
	}

	public BLEPResultWriter(Takable input, Puttable recovery,
			LookupCache lookupCache, SettingsAdapter settings) {
		this(lookupCache, settings);
		_inputQueue = input;
		_recoveryQueue = recovery;

	}

	/**
	 * Handles at most one chunk per call: poll(0) does not wait, so an empty queue returns null
	 * and the method returns; an interrupt is logged and also leaves chunk null.
	 */
	public void run() {
		if (_inputQueue == null) {
			throw new BLEPersisterIllegalStateException(
					"Cannot use BLEResultWriter in asynchronous way without initializing input queue");
		}
		BLEPDBChunk chunk = null;
		try {
			chunk = (BLEPDBChunk) _inputQueue.poll(0);
			if (_log.isDebugEnabled()) {
				_log.debug("Processing " + chunk);
			}
		} catch (InterruptedException ex) {
			_log.error(MessageRepository.getMessage("120985"), ex);
		}
		if (chunk == null) {
			return;
		}
		try {
			write(chunk);
		} catch (Exception ex) {
			_log.error(MessageRepository.getMessage("120976"), ex);
			// is_kicking decides whether another attempt is allowed, and downgrade is applied
			// before the chunk is requeued; otherwise the rows left in the chunk are dropped with
			// an error log.
			if (chunk.is_kicking()) {
				chunk.downgrade();
				try {
					_recoveryQueue.put(chunk);
				} catch (InterruptedException ex2) {
					_log.error(MessageRepository.getMessage("120986"),
							ex2);
				}
			} else {
				/*
				 * The chunk can no longer be retried, so we give up on
				 * this chunk of samples
				 */
				_log.error(MessageRepository.getMessage("120977",
						new Object[] { "instances",
								String.valueOf(chunk.results().size()),
								"sample", chunk.sample() }), ex);
			}
		}
	}

	/**
	 * Own transaction around one chunk: the final batch is committed here and cleanup always runs.
	 * Rollback only undoes rows after the last commit, because the inner write already committed
	 * earlier bulks. Checked failures are rethrown as BLEPersisterGenericException.
	 */
	public void write(BLEPDBChunk chunk) throws BLEPersisterGenericException {
		SQLCache sqlCache = null;
		try {
			sqlCache = new SQLCache(chunk.dbPointer(), false);
			write(chunk, sqlCache);
			sqlCache.commit();
		} catch (Exception ex) {
			if (sqlCache != null) {
				sqlCache.rollback();
			}
			if (ex instanceof BLEPersisterGenericException) {
				throw (BLEPersisterGenericException) ex;
			} else {
				throw new BLEPersisterGenericException(ex);
			}
		} finally {
			if (sqlCache != null) {
				sqlCache.clean();
			}
		}
	}

	/**
	 * Binds and batches every row of the chunk using the caller's SQLCache. It commits on bulk or
	 * partition boundaries, but executes the final batch without committing it, so the caller must
	 * commit or roll back. An unknown sample is logged and a non-persistent sample is skipped;
	 * both still count as a cycle.
	 */
	public void write(BLEPDBChunk chunk, SQLCache sqlCache)
			throws BLEPersisterGenericException {
		long start = System.currentTimeMillis();
		int committedRows = 0;
		try {
			String name = chunk.sample();
			DCSample sample = BLEPMetaDataProxy.getSample(name);
			if (sample == null) {
				_log.error(MessageRepository.getMessage("120932",
						new Object[] { "sample name", name }));
				return;
			}
			if (!sample.isPersistent()) {
				return;
			}
			List buffer = chunk.results();
			if (_log.isInfoEnabled()) {
				_log.info("Saving " + buffer.size() + " instance(s) of sample '" + name + "'");
			}
			PreparedStatement stmnt = null;
			String prevPartition = null;
			String thisPartition;
			long prevTS = Long.MIN_VALUE;
			long thisTS;
			boolean commitNeeded;
			int rowsToCommit = 0;
			// Throws if the sample defines no time_stamp field, before any row is touched.
			int index = indexOfField(sample, "time_stamp");
			BLEPQueryBuilder.QueryObj queryObj = _queryBuilder.getFactInsertQuery(sqlCache
					.dbContext(), sample);
			for (Iterator it = buffer.iterator(); it.hasNext();) {
				Object[] result = (Object[]) it.next();
				commitNeeded = false;
				// The fraction is dropped before scaling, e.g. 12.9 becomes 12 and then 12000 ms.
				thisTS = ((Double) result[index]).longValue() * 1000; // seconds in the sample, milliseconds needed here
				// The partition is looked up only when the timestamp differs from the previous
				// row, so a run of equal timestamps costs one lookup.
				if (thisTS != prevTS) {
					prevTS = thisTS;
					thisPartition = BLEPPMCatalogProxy.getPartition(sqlCache
							.dbContext(), queryObj.table(), new Long(thisTS));
					// On a partition change with rows pending, the statement is left as is so the
					// flush below runs the pending rows into the old partition, and the new SQL is
					// prepared afterwards. With nothing pending, as on the first row, the new
					// statement is prepared right away.
					if (!thisPartition.equals(prevPartition)) {
						prevPartition = thisPartition;
						queryObj.partition(thisPartition);
						commitNeeded = rowsToCommit > 0;
						if (!commitNeeded) {
							String sql = queryObj.query();
							_log.info(sql);
							stmnt = sqlCache.get(sql);
						}
					}
				}
				// With MAX_BULK_SIZE 500, the 501st row finds rowsToCommit at 500 and first
				// executes and commits those 500 rows, then starts the next bulk with itself.
				if (commitNeeded || rowsToCommit >= MAX_BULK_SIZE) {
					_log.info("Executing and committing bulk insert of " + rowsToCommit + " rows");
					stmnt.executeBatch();
					sqlCache.commit();
					committedRows += rowsToCommit;
					rowsToCommit = 0;
					if (commitNeeded) {
						String sql = queryObj.query();
						_log.info(sql);
						stmnt = sqlCache.get(sql);
					}
				}
				// Counted before binding, so a row whose execute throws counts as processed but
				// not as succeeded.
				_processedSamples++;
				execute(sample, result, sqlCache.dbPointer(), stmnt);
				_succeededSamples++;
				rowsToCommit++;
			}
			// Executed but not committed; commit is left to write(chunk) or the caller's commit.
			if (rowsToCommit > 0) {
				_log.info("Executing bulk insert of " + rowsToCommit + " rows");
				stmnt.executeBatch();
			}
		} catch (Exception ex) {
			// remove committed rows from buffer
			chunk.results().subList(0, committedRows).clear();
			// Because of the prune above, a chunk sent back for retry carries only the rows from
			// the last commit onward. Other exceptions are wrapped so callers handle one checked
			// type.
			if (ex instanceof BLEPersisterGenericException) {
				throw (BLEPersisterGenericException) ex;
			} else {
				throw new BLEPersisterGenericException(ex);
			}
		} finally {
			// Runs on success, early return and failure alike, so every call adds one cycle to the
			// timing statistics.
			long end = System.currentTimeMillis();
			long duration = end - start;
			_maxCyclesDuration = Math.max(_maxCyclesDuration, duration);
			_sumCyclesDuration += duration;
			_cyclesCount++;
		}
	}

	/**
	 * Returns the position of the first field with that exact name, or throws when none matches.
	 */
	private int indexOfField(DCSample sample, String field)
			throws BLEPersisterGenericException {
		DCField[] fields = sample.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(field)) {
				return i;
			}
		}
		throw new BLEPersisterGenericException(
				"Cannot find definition for field '" + field + "' in sample '"
						+ sample.getName() + "'");
	}

	/**
	 * Binds one row to the statement and queues it with addBatch; the caller executes the batch.
	 * Parameter index j advances only for bound fields, because non-persistent, TUID and DBDATE
	 * fields are skipped. For example, fields [TUID, a, b (non-persistent), c] bind a as 1 and c
	 * as 2. Lookup fields are bound as the integer key from the lookup cache. Any other unlisted
	 * type throws an unchecked exception.
	 */
	private void execute(DCSample sample, Object[] result,
			BLEPDBPointer dbPointer, PreparedStatement stmnt)
			throws SQLException, BLEPersisterGenericException {
		boolean debugEnabled = _log.isDebugEnabled();
		// The log text is built only when debug is on.
		StringBuffer sb = debugEnabled ? new StringBuffer("Appending to bulk: ")
				: null;
		DCField[] fields = sample.getFields();
		int j = 0;
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			DCField field = fields[i];
			String name = field.getName();
			Object value = result[i];
			DCFieldType type = field.getFieldDBType();
			if (!field.isPersistent() || name.equals("TUID")
					|| name.equals("DBDATE")) {
				continue;
			}
			if (debugEnabled) {
				sb.append(value).append(", ");
			}
			if (field.isLookup()) {
				j++;
				stmnt.setInt(j, _lookupCache.getLookupKey(dbPointer, sample,
						field, value));
			} else if (type == DCFieldType.INT || type == DCFieldType.U_INT) {
				if (value == null) {
					j++;
					stmnt.setNull(j, Types.NUMERIC);
				} else {
					j++;
					stmnt.setInt(j, ((Integer) value).intValue());
				}
			} else if (type == DCFieldType.DOUBLE) {
				if (value == null) {
					j++;
					stmnt.setNull(j, Types.NUMERIC);
				} else {
					j++;
					stmnt.setDouble(j, ((Double) value).doubleValue());
				}
			} else if (type == DCFieldType.STRING) {
				if (value == null) {
					j++;
					stmnt.setNull(j, Types.VARCHAR);
				} else {
					j++;
					stmnt.setString(j, (String) value);
				}
			} else if (type == DCFieldType.BINARY) {
				if (value == null) {
					j++;
					stmnt.setNull(j, Types.BINARY);
				} else {
					j++;
					stmnt.setBytes(j, (byte[]) value);
				}
			} else if (type == DCFieldType.BLOB) {
				if (value == null) {
					j++;
					stmnt.setNull(j, Types.BLOB);
				} else {
					j++;
					stmnt.setBlob(j, new SimpleBlobImpl((byte[]) value));
				}
			} else {
				throw new BLEPersisterIllegalStateException(
						"Unsupported type " + type + " of field "
								+ field.getName());
			}
		}
		if (debugEnabled) {
			_log.debug(sb.toString());
		}
		stmnt.addBatch();
	}

	/**
	 * Opens a cache on the context's database for use with write(chunk, sqlCache); close it with
	 * commit or rollback so that it is cleaned.
	 */
	public SQLCache startTransaction(BLECustomerContext context)
			throws BLEPersisterGenericException {
		BLEPDBPointer dbPointer = BLEPDBPointer.getInstance(context);
		return new SQLCache(dbPointer, false);
	}

	public void commit(SQLCache sqlCache) throws SQLException {
		if (sqlCache != null) {
			sqlCache.commit();
			sqlCache.clean();
		}
	}

	public void rollback(SQLCache sqlCache) {
		if (sqlCache != null) {
			sqlCache.rollback();
			sqlCache.clean();
		}
	}

	/*
	 * MetricsCollector and StatisticsCollector
	 */
	public Metrics collectMetrics() {
		Metrics metrics = new Metrics();
		metrics.setMetrics(_lookupCache.collectMetrics());
		return metrics;
	}

	/**
	 * Averages and rates are added only after at least one cycle, which keeps the average's
	 * division by _cyclesCount off zero. Insert rate converts milliseconds to seconds, e.g. 2000
	 * succeeded rows over 4000 ms gives 500.0.
	 */
	public Statistics collectStatistics() {
		Statistics statistics = new Statistics(BLEPResultWriter.class,
				_startedAt);
		statistics.statisticsInfo(_lookupCache.collectStatistics());
		statistics.statisticsInfo("Number of Cycles", new Integer(_cyclesCount));
		if (_cyclesCount > 0) {
			statistics.statisticsInfo("Average Cycle", Statistics
					.durationToString(_sumCyclesDuration / _cyclesCount));
			statistics.statisticsInfo("Longest Cycle", Statistics
					.durationToString(_maxCyclesDuration));
			statistics.statisticsInfo("Processed Samples", new Long(
					_processedSamples));
			statistics.statisticsInfo("Failed Samples", new Long(
					_processedSamples - _succeededSamples));
			statistics.statisticsInfo("Insert Rate (sample/sec)", new Double((double) _succeededSamples * 1000 / _sumCyclesDuration));
		}
		return statistics;
	}

	public void stopCollecting() {
	}

	/**
	 * Starts a fresh window by resetting the lookup cache statistics together with every counter
	 * of this writer.
	 */
	public void resetStatistics() {
		_startedAt = System.currentTimeMillis();
		_lookupCache.resetStatistics();
		_cyclesCount = 0;
		_maxCyclesDuration = 0;
		_sumCyclesDuration = 0;
		_processedSamples = 0;
		_succeededSamples = 0;
	}
}
