/*
 * Caches one partition-manager catalog per database context and answers which partitions of a
 * table hold a given date or period. A catalog is loaded on first use and reloaded by the first
 * request after its 30-minute expiry. Both maps are keyed by the same DbContext. Both public
 * methods refresh the catalog first, then query the cached copy.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.pmanager.catalog.PMCatalog;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerFactory;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerTBP;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BLEPPMCatalogProxy {
	
	/**
	 * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
	 */
	private static final long REFRESH_RATE = 1000L*60*30;

	private static Log _log = BLELogFactory.getLog(BLEPPMCatalogProxy.class);

	/**
	 * Catalog and expiry time for each DbContext. Entries are replaced on reload and never
	 * removed.
	 */
	private static Map _catalog = Collections.synchronizedMap(new HashMap());
	private static Map _refresh = Collections.synchronizedMap(new HashMap());
	
	private static void loadCatalog(DbContext ctx) throws BLEPersisterGenericException {
		try {
			_log.debug("Loading PMCatalog for DBContext " + ctx);
			PManagerTBP tbp = PManagerFactory.create();
			PMCatalog catalog = tbp.getPMCatalogObj(ctx);
			_catalog.put(ctx, catalog);
			// The expiry is stored as an absolute time, so outdated only compares it with the
			// current clock.
			_refresh.put(ctx, new Long(System.currentTimeMillis()+REFRESH_RATE));
		} catch(Exception e) {
			throw new BLEPersisterGenericException(
				"Cannot load PMCatalog. Reason: " + e.getMessage(),
				e
			);
		}
	}
	
	private static boolean outdated(DbContext ctx) {
		if( !_refresh.containsKey(ctx) ) {
			// A context that was never loaded counts as outdated.
			return true;
		}
		long next = ((Long)_refresh.get(ctx)).longValue();
		return next <= System.currentTimeMillis();
	}

	public static String getPartition(DbContext ctx, String table, Long date) throws BLEPersisterGenericException {
		if( outdated(ctx) ) {
			loadCatalog(ctx);
		}
		PMCatalog catalog = (PMCatalog)_catalog.get(ctx);
		PMPartitionContainer pc = catalog.getPartition(table, date);
		// Three outcomes: the name of the partition holding the date, an error when the table is
		// partitioned but no partition covers the date, or the table's own name when it is not
		// partitioned.
		if( pc != null ) {
			return pc.partitionName();
		} else if( catalog.isPartitioned(table) ) {
			throw new BLEPersisterGenericException(
				"No partition found that may hold data for the specified date (" + date + ")"
			);
		} else {
			return table;
		}
	}
	
	/**
	 * Returns null when the table is not partitioned.
	 */
	public static PMPartitionContainer[] getPartitions(DbContext ctx, String table, TimePeriod tp) throws BLEPersisterGenericException {
		if( outdated(ctx) ) {
			loadCatalog(ctx);
		}
		PMCatalog catalog = (PMCatalog)_catalog.get(ctx);
		PMPartitionContainer[] pcs = catalog.getActivePartitions(table, new Long(tp.start()), new Long(tp.end()));
		// The result is compared by reference with the shared EMPTY constant. A partitioned table
		// with no active partitions keeps EMPTY, so callers loop over nothing instead of falling
		// back to the table.
		if( pcs == PMPartitionContainer.EMPTY && !catalog.isPartitioned(table) ) {
			pcs = null;
		}
		return pcs;
	}
	
}
