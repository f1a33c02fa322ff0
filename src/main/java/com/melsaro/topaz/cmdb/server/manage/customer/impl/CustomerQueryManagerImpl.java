/*
 * Answers read-only questions about customers by passing each call to the CmdbInstanceManager
 * given at construction. That reference is its only state, and startUp and shutdown do nothing, so
 * it needs no particular order of lifecycle calls.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

/**
 * Answers the questions about the loaded customers (CMDB instances); it changes nothing, so
 * queries run beside the customer manager's loads.
 */
public class CustomerQueryManagerImpl extends AbstractGlobalSubsystemManager implements CustomerQueryManager {

    private CmdbInstanceManager _instanceManager;

    public CustomerQueryManagerImpl(CmdbInstanceManager instanceManager, GlobalEnvironment globalEnvironment) {
        super(globalEnvironment);
        _instanceManager = instanceManager;
    }

    public void startUp() {
    }

    public void shutdown() {
    }

    public int getNumberOfLoadedCustomers() {
        return getInstanceManager().getInstanceNumber();
    }

    public boolean isCustomerLoaded(CmdbCustomerID customerId) {
        // A customer counts as loaded only when the instance manager has an instance for it and
        // that instance reports it has started up; an unknown id gives false, and so does an
        // instance still starting.
        if (getInstanceManager().hasInstance(customerId)) {
            return getInstanceManager().getInstance(customerId).isInstanceStartedUp();
        }
        return false;
    }

    /**
     * Unlike isCustomerLoaded, this returns the instance whether or not it has started up; the
     * result for an unknown id is whatever the instance manager returns.
     */
    public CmdbInstance getCmdbInstance(CmdbCustomerID customerID) {
        return getInstanceManager().getInstance(customerID);
    }

    public CmdbCustomerIDs getLoadedCustomerIds() {
        return getInstanceManager().getLoadedCustomerIDs();
    }

    private CmdbInstanceManager getInstanceManager() {
        return _instanceManager;
    }
}
