/*
 * Checks that restoring a context's state when the database holds no saved rows runs to the end
 * and commits. A stub SQL cache serves a single prepared statement whose query returns an empty
 * result set that throws on every call after close. The result writer hands out that cache as the
 * transaction, and the context answers only its id and customer name.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.online;

import static org.junit.Assert.assertTrue;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBPointer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPResultWriter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.infra.utils.db.pools.DbContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * Restoring the saved state of a context.
 */
public class BLEPONStateDeserializerTest {

    /** Serves one statement for every query on an SQL Server database, without a connection. */
    private static class StubSQLCache extends SQLCache {
        /**
         * The statement handed back for every SQL string the restore asks for.
         */
        PreparedStatement statement;
        boolean committed;

        private StubSQLCache(BLEPDBPointer dbPointer) throws BLEPersisterGenericException {
            super(dbPointer, false);
        }

        public PreparedStatement get(String sql) {
            return statement;
        }

        public DbContext dbContext() {
            // Reports an SQL Server database context without any connection behind it.
            return new DbContext(DBType.MS_SQL, "host", "db", "user", "pass", "server", "sid", "1433");
        }

        /**
         * Set when the restore reaches its commit; the assertion at the end checks this flag.
         */
        public void commit() {
            committed = true;
        }

        public void clean() {
        }
    }

    @Test
    public void restoreWithNoSavedStateCompletes() throws Exception {
        // A result set that, as the JDBC contract allows, rejects every call once it is closed.
        final boolean[] closed = {false};
        // After close, any call, even another close or next, throws SQLException, so using the
        // result set after closing it makes the test fail.
        final ResultSet noRows = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ResultSet.class}, (proxy, method, args) -> {
                    if (closed[0])
                        throw new SQLException("ResultSet is closed");
                    if (method.getName().equals("close"))
                        closed[0] = true;
                    // next always answers false, so the result set has no rows; other methods
                    // return null.
                    return method.getName().equals("next") ? Boolean.FALSE : null;
                });
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // The cache is allocated without running any constructor, so the SQLCache constructor and
        // its database pointer are never involved; the fields set below start at their defaults.
        final StubSQLCache cache = (StubSQLCache) ((Unsafe) unsafe.get(null)).allocateInstance(StubSQLCache.class);
        cache.statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PreparedStatement.class},
                (proxy, method, args) -> method.getName().equals("executeQuery") ? noRows : null);
        SettingsAdapter settings = (SettingsAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SettingsAdapter.class}, (proxy, method, args) -> Integer.valueOf(500));
        BLEPResultWriter writer = new BLEPResultWriter(null, settings) {
            // Overridden so the restore works on the stub cache instead of starting a real
            // transaction.
            public SQLCache startTransaction(BLECustomerContext context) {
                return cache;
            }
        };
        final TrinityContextID id = new TrinityContextID(1, TrinityServiceType.DASHBOARD);
        BLECustomerContext context = (BLECustomerContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BLECustomerContext.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    return name.equals("getID") ? id : name.equals("getCustomerName") ? "customer" : null;
                });

        new BLEPONStateDeserializer().restoreContextState(context, writer);
        // Only the commit flag is checked; the restore must get that far without an exception.
        assertTrue(cache.committed);
    }
}
