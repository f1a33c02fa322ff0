/*
 * Resolves and caches, per customer ID, the database context of that customer's default database.
 * Lookups go through a synchronized static cache, so each customer's default database is resolved
 * once per process and later calls return the same pointer. A failed lookup throws and caches
 * nothing, so the next call tries again. Equality and hashing delegate to the database context,
 * which lets pointers serve as map keys that group customers sharing a database.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds and supplies the database pointer for each customer.
 */
public class BLEPDBPointer {

    private static Map _instances = new HashMap();
    public static synchronized BLEPDBPointer getInstance(BLECustomerContext context)
    throws BLEPersisterNoDefaultDatabaseException, BLEPersisterGenericException {
        // Uses only the customer part of the context's ID, so all contexts of one customer share a
        // single pointer.
        return getInstance(new Integer(context.getID().getCustomerID()));
    }
    public static synchronized BLEPDBPointer getInstance(Integer customer)
    throws BLEPersisterNoDefaultDatabaseException, BLEPersisterGenericException {
        // The constructor runs inside this synchronized method, so the database lookup holds the
        // class lock and blocks every other caller while it runs.
        if (!_instances.containsKey(customer)) {
            _instances.put(customer, new BLEPDBPointer(customer));
        }
        return (BLEPDBPointer)_instances.get(customer);
    }

    private DbContext _ctx = null;
    private BLEPDBPointer(int customer)
    throws BLEPersisterNoDefaultDatabaseException, BLEPersisterGenericException {
        _ctx = findContext(customer);
    }

    public DbContext getDBContext() {
        return _ctx;
    }

    private DbContext findContext(int customer)
    throws BLEPersisterNoDefaultDatabaseException, BLEPersisterGenericException {
        try {
            CustomersTBP customers = CustomersFactory.create();
            int session = customers.getCustomerDefaultDB(customer);

            // Only a positive value counts as a default database; 0 or a negative value raises
            // BLEPersisterNoDefaultDatabaseException.
            if (session > 0) {
                return DbContextHelper.getDbContext(session);

            } else {
                throw new BLEPersisterNoDefaultDatabaseException(
                 "No database defined for customer '" + customer + "'");
            }
        } catch (BLEPersisterNoDefaultDatabaseException ex) {
            // Rethrown unchanged so the catch-all below does not wrap it into the generic
            // exception.
            throw ex;

        } catch (Exception ex) {
            throw new BLEPersisterGenericException("Failed to get database context for customer '" +
             customer + "'", ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        return _ctx.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BLEPDBPointer)) {
            return false;
        }

        BLEPDBPointer other = (BLEPDBPointer)obj;
        return this._ctx.equals(other._ctx);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return _ctx.toString();
    }
}
