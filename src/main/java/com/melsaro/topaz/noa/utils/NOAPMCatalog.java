/*
 * Caches one partition catalog per database context and reloads it through the partition manager
 * once it is older than REFRESH_RATE. Each public method first checks outdated and reloads if
 * needed, then reads the catalog from m_catalog. The two synchronized maps share the DbContext
 * key, and m_refresh holds the time after which the entry must be reloaded.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.pmanager.catalog.PMCatalog;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.pmanager.containers.PMPartitionState;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerFactory;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerTBP;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NOAPMCatalog {
  /**
   * 30 minutes: 30 * 60 * 1000 = 1,800,000 milliseconds.
   */
  private static  final long REFRESH_RATE = 30 * 60l * 1000l; //milliseconds

  static Log m_logger = LogFactory.getEasyLog(NOAPMCatalog.class);

  private static Map m_catalog = Collections.synchronizedMap(new HashMap());
  private static Map m_refresh = Collections.synchronizedMap(new HashMap());

  /**
   * Any failure is wrapped in NOAPMException with its message; if fetching the catalog fails,
   * neither map is updated, so the context stays outdated and the next call retries.
   */
  private static void loadCatalog(DbContext ctx) throws NOAPMException {
    try {
      m_logger.debug("Loading PMCatalog for DBContext "+ctx);

      PManagerTBP tbp = PManagerFactory.create();
      PMCatalog catalog = tbp.getPMCatalogObj(ctx);
      m_catalog.put(ctx , catalog);
      m_refresh.put(ctx , Long.valueOf(System.currentTimeMillis()+REFRESH_RATE));
    } catch (Exception e) {
      throw new NOAPMException("Cannot load PMCatalog. Reason: "+e.getMessage(), e);
    }
  }

  /**
   * True for a context never loaded, or once its stored deadline is at or before the current time.
   */
  private static boolean outdated(DbContext ctx) {
    boolean ret = false;

    if (!m_refresh.containsKey(ctx)) ret = true;
    else {
      long next = ((Long)m_refresh.get(ctx)).longValue();
      ret = (next <= System.currentTimeMillis()); 
    }
    return ret;
  }

  public static String getPartition(DbContext ctx, String table, Long date) throws NOAPMException {
    if (outdated(ctx)) loadCatalog(ctx);

    PMCatalog catalog = (PMCatalog)m_catalog.get(ctx);
    PMPartitionContainer pc = catalog.getPartition(table, date);
    // Falls back to the table name itself when the catalog has no partition for that date.
    return pc==null ? table : pc.partitionName();
  }

  public static PMPartitionContainer getFirstPartition(DbContext ctx, String table, PMPartitionState partitionState) throws NOAPMException {
    if (outdated(ctx)) loadCatalog(ctx);

    PMCatalog catalog = (PMCatalog)m_catalog.get(ctx);
    return catalog.getFirstPartition(table, partitionState);
  }

  public static PMCatalog getPMCatalog(DbContext ctx) throws NOAException {
      if (outdated(ctx)) loadCatalog(ctx);
      PMCatalog catalog = (PMCatalog)m_catalog.get(ctx);
      return catalog;
  }

}
