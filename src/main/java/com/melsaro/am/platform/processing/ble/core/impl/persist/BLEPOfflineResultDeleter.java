/*
 * Deletes persisted SLA results for one customer, its sub-contexts and a time period from each
 * sample table in a fixed list. For each sample, delete resolves the sample type, customer name
 * and sub-context ids to integer lookup keys. It builds a parameterized delete for the sample's
 * table. It runs that delete on every partition of the table covering the period, or on the table
 * itself when it is not partitioned. Each statement is repeated until it affects no rows, and
 * timestamps are compared in whole seconds.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

public class BLEPOfflineResultDeleter {

	private static final String SUB_CONTEXT_ID = "sub_ctx_id";
	
	/**
	 * These names are looked up through BLEPMetaDataProxy, so its init must have loaded them. For
	 * an unknown name getSample returns null, the next field access fails, and delete ends in
	 * BLEPersisterGenericException.
	 */
	private static final String[] SAMPLES = {
		"bl_sla_closed_hour",
		"bl_sla_closed_day",
		"bl_sla_closed_week",
		"bl_sla_closed_month",
		"bl_sla_closed_quarter",
		"bl_sla_closed_year",
		"bl_sla_closed_sla",
		"bl_sla_closed_custom",
		"bl_sla_open_load",
		"bl_sla_outage_load",
	};

	private static Log _log = BLELogFactory.getLog(BLEPOfflineResultDeleter.class);
	
	private final int MAX_BULK_SIZE;
	private final BLECustomerContext _context;
	private final LookupCache _lookupCache;
	private final TimePeriod _tp;
	
	public BLEPOfflineResultDeleter(
		BLECustomerContext context,
		LookupCache lookupCache,
		TimePeriod tp,
		SettingsAdapter settings
	) {
		MAX_BULK_SIZE = settings.getPersisterMaxBulkSize();
		_context = context;
		_lookupCache = lookupCache;
			// all date and time operation are with the seconds precision
			// if more granularity is required we need to store java dates as datetimes instead of doubles
		_tp = new TimePeriod((tp.start()/1000L)*1000L, (tp.end()/1000L)*1000L);
	}
	
	public void delete() throws BLEPersisterGenericException {
		SQLCache sqlCache = null;
		
		try {
			BLEPDBPointer dbPointer = BLEPDBPointer.getInstance(_context);
			sqlCache = new SQLCache(dbPointer, true);
			
			List ids = _context.getSubContextIds();
			// Each sub-context's CMDB id is turned into bytes in getSubContextIds order, so
			// getLookupKeys can map the ids to integer keys.
			byte[][] idsAsBytes = new byte[ids.size()][];
			for(int i=0,n=ids.size(); i<n; i++) {
				CmdbObjectID id = ((BLESubContextID)ids.get(i)).getCMDBObjectID();
				idsAsBytes[i] = AbstractCMDBDigest.toBytes((AbstractCMDBDigest)id);
			}

			for (int i = 0; i < SAMPLES.length; i++) {
				DCSample sample = BLEPMetaDataProxy.getSample(SAMPLES[i]);
				int sampletypeID = _lookupCache.getLookupKey(
					dbPointer,
					sample,
					sample.getField("sampletype"),
					sample.getName()
				);
				int customerID = _lookupCache.getLookupKey(
					dbPointer,
					sample,
					sample.getField("customer_name"),
					_context.getCustomerName()
				);
				// The query gets one placeholder per id from idsAsBytes.length, so this array must
				// hold exactly one key per id for runDelete's binding to line up.
				int[] subCtxIDs = _lookupCache.getLookupKeys(
					dbPointer,
					sample,
					sample.getField(SUB_CONTEXT_ID),
					idsAsBytes
				);
				
				InternalQueryObj queryObj = new InternalQueryObj(sample, idsAsBytes.length);
				PMPartitionContainer[] pcs = BLEPPMCatalogProxy.getPartitions(
					dbPointer.getDBContext(),
					queryObj.table(),
					_tp
				);
				// A null result means the table is not partitioned, so the base table name is
				// used. An empty array means no partition overlaps the period, and nothing is
				// deleted.
				if( pcs == null ) {
					runDelete(sqlCache, sample, sampletypeID, customerID, subCtxIDs, queryObj, queryObj.table(), _tp);
				} else {
					for (int j = 0; j < pcs.length; j++) {
						PMPartitionContainer pc = pcs[j];
						runDelete(sqlCache, sample, sampletypeID, customerID, subCtxIDs, queryObj, pc.partitionName(), _tp);
					}
				}
			}
			
		} catch(BLEPersisterNoDefaultDatabaseException e) {
			// A missing default database is only logged as a warning, and delete returns normally
			// without deleting.
			_log.warn(
				"No default database found for " + _context
			);
		} catch(Exception e) {
			_log.error(
				MessageRepository.getMessage(
					"120984",
					new Object[] {
						"time period", _tp,
						"context", _context
					}
				),
				e
			);
			// Any other failure, such as an SQL error or a sample that was not loaded, is logged
			// with the period and context and rethrown wrapped.
			throw new BLEPersisterGenericException(e);
		} finally {
			if(sqlCache != null) {
				// Runs on success and on failure alike, once all samples have been handled.
				sqlCache.clean();
			}
		}
	}

	private void runDelete(SQLCache sqlCache, DCSample sample, int sampletypeID, int customerID, int[] subCtxIDs, InternalQueryObj queryObj, String partition, TimePeriod tp) throws SQLException {
		boolean debugEnabled = _log.isDebugEnabled();
		// The partition or table name fills the {0} slot of the prepared query text.
		String sql = queryObj.toString(partition);
		if( debugEnabled ) {
			_log.debug(sql);
		}
		PreparedStatement stmnt = sqlCache.get(sql);
		stmnt.setMaxRows(MAX_BULK_SIZE);

		StringBuffer sb = null;
		
		if( debugEnabled ) {
			sb = new StringBuffer();
			sb.
			append("Start: ").append(tp.start()/1000L).append("; ").
			append("End: ").append(tp.end()/1000L).append("; ").
			append("Sample: ").append(sample.getName()).append("; ").
			append("Customer: ").append(_context.getCustomerName());
		}
		
		// Values are bound in the order the query text declares them: start and end as seconds,
		// sample type key, customer key, then each sub-context key from index 5 on. With two
		// sub-contexts the indexes run from 1 to 6.
		int i = 0;
		stmnt.setDouble(++i, tp.start()/1000L);
		stmnt.setDouble(++i, tp.end()/1000L);
		stmnt.setInt(++i, sampletypeID);
		stmnt.setInt(++i, customerID);
		for (int j = 0; j < subCtxIDs.length; j++) {
			if( debugEnabled ) {
				sb.append("; SLA: ").append(subCtxIDs[j]);
			}
			stmnt.setInt(++i, subCtxIDs[j]);
		}

		if( debugEnabled ) {
			_log.debug(sb.toString());
		}
		// delete in bulks until no more rows are affected
		int count = -1;
		// Each pass re-runs the same bound statement, and the loop ends only once an execution
		// returns 0. An SQLException goes straight up to delete.
		while(count != 0) {
			count = stmnt.executeUpdate();
			if( debugEnabled ) {
				_log.debug(count + " row(s) affected");
			}
		}
	}

	private static class InternalQueryObj {
		
		private final String _query;
		private final String _table;
		
		/**
		 * count is the number of sub-contexts. With 3 the text ends "in (?, ?, ?)". With 0 the in
		 * clause is left out, so the delete covers every sub-context of the customer and sample
		 * type within the range.
		 */
		public InternalQueryObj(DCSample sample, int count) {
			_table = sample.getTableName();
			
			DCField timestamp = sample.getField("time_stamp");
			DCField sampletype = sample.getField("sampletype");
			DCField customer = sample.getField("customer_name");
			DCField sub_ctx_id = sample.getField(SUB_CONTEXT_ID);
			
			StringBuffer sb = new StringBuffer();
			sb.append("delete from {0} where ");
			// The range is open at the start and closed at the end, so two periods that share a
			// boundary never both match the same row.
			sb.append(timestamp.getFieldName()).append(" > ? and ");
			sb.append(timestamp.getFieldName()).append(" <= ? and ");
			sb.append(getFactColumn(sampletype)).append(" = ? and ");
			sb.append(getFactColumn(customer)).append(" = ?");
			if( count > 0 ) {
				sb.append(" and ");
				sb.append(getFactColumn(sub_ctx_id)).append(" in (");
				for (int i = 0; i < count; i++) {
					if( i > 0 ) {
						sb.append(", ");
					}
					sb.append("?");
				}
				sb.append(")");
			}
			
			_query = sb.toString();
		}
		
		public String table() {
			return _table;
		}
		
		public String toString(String partition) {
			return MessageFormat.format(_query, new Object[] {partition});
		}
		
		/**
		 * The first join's field name is used as the column, since the values compared against it
		 * are the integer lookup keys bound in runDelete. A field without joins fails here.
		 */
		private static String getFactColumn(DCField field) {
			DCJoin join = field.getJoins()[0];
			return join.getFieldName();
		}
		
	}

}
