/*
 * Checks database reachability for every active customer context. It first builds a set of
 * database pointers, then opens a SQLCache on each pointer and runs its database type's default
 * test query. The first failure, whether while building the pointers or while querying, returns
 * ERROR with the exception message. Only when every query succeeds does it return GOOD.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBPointer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BLEDBAvailabilityMetric implements BLEMonitorMetric {

    private static final Log _log;
    private static final String METRIC_NAME = "DB Availability";
    private final Engine _engine;

    public BLEDBAvailabilityMetric(Engine engine) {
        _engine = engine;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        if (_log.isDebugEnabled()) {
            _log.debug("Verifying database availability");
        }

        // A HashSet keeps only one copy of pointers that are equal, so contexts whose pointers
        // compare equal are tested once.
        Set dbPointers = new HashSet();
        try {
            // construct DB pointers
            for (Iterator iterator = _engine.getActiveContexts().iterator(); iterator.hasNext();) {
                BLECustomerContext context = (BLECustomerContext) iterator.next();
                BLEPDBPointer dbPointer = BLEPDBPointer.getInstance(context);
                dbPointers.add(dbPointer);
            }
        } catch (Exception e) {
            return new MsamDescribedStatus(e.getMessage(), MsamStatus.ERROR);
        }

        // verify connectivity to all databases
        for (Iterator iterator = dbPointers.iterator(); iterator.hasNext();) {
            BLEPDBPointer dbPointer = (BLEPDBPointer) iterator.next();
            // The test statement depends on the pointer's database type, so each kind of database
            // gets a query that suits it.
            String sql = dbPointer.getDBContext().getDbTypeEnum().getDefaultTestSqlStatement();
            SQLCache sqlCache = null;
            try {
                if (_log.isDebugEnabled()) {
                    _log.debug("Checking connection to " + dbPointer);
                }
                // A new cache is made for each pointer, and the finally block cleans it whether
                // the query succeeds or throws.
                sqlCache = new SQLCache(dbPointer, true);
                PreparedStatement stmnt = sqlCache.get(sql);
                stmnt.executeQuery();
            } catch (Exception e) {
                return new MsamDescribedStatus(e.getMessage(), MsamStatus.ERROR);
            } finally {
                if (sqlCache != null) {
                    sqlCache.clean();
                }
            }
        }

        // This line is also reached when there are no active contexts, so an engine with none
        // reports "Available".
        return new MsamDescribedStatus("Available", MsamStatus.GOOD);
    }

    static {
        _log = BLELogFactory.getLog(BLEDBAvailabilityMetric.class);
    }
}
