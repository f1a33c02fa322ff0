/*
 * Loads and unloads customers by delegating to a CmdbInstanceManager, which holds one CmdbInstance
 * per customer ID. Loading creates and registers an instance, then starts it. If startup fails,
 * the instance is removed again. Queries read back through the same manager.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.impl;

import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CustomerManagerImpl extends AbstractGlobalSubsystemManager implements  CustomerManager{
    /**
     * The only state; every operation goes through it, so the constructor must receive a usable
     * instance manager.
     */
    private CmdbInstanceManager _instanceManager;

    public CustomerManagerImpl(CmdbInstanceManager instanceManager,GlobalEnvironment globalEnvironment) {
        super(globalEnvironment);
        setInstanceManager(instanceManager);
    }

    public void startUp ( ) {

    }

    public void shutdown ( ) {
    }

    public CmdbInstance getCmdbInstance ( CmdbCustomerID customerID ) {
        return getInstanceManager().getInstance(customerID);
    }

    /**
     * The instance is registered before startUp runs, so while it starts, hasInstance already
     * finds it but isCustomerLoaded still reports false.
     */
    public void loadCustomer ( CmdbCustomerID customerID, CustomerConfig customerConfig  ) {
        CmdbInstance cmdbInstance = getInstanceManager().createAndAddInstance(customerID,customerConfig);
        try{
            cmdbInstance.startUp();
        } catch (Throwable t){
            // roll back the partially loaded customer
            getInstanceManager().removeInstance(customerID);
            // Any Throwable, including an Error, is caught, so a failed start never leaves a
            // registered customer behind; the cause is wrapped in CmdbException for the caller.
            throw new CmdbException("cannot load customer due to error",t);
        }
    }


    /**
     * No shutdown call is made here; the instance is only removed from the instance manager.
     */
    public void unloadCustomer ( CmdbCustomerID customerID ) {
        getInstanceManager().removeInstance(customerID);
    }

    public int getNumberOfLoadedCustomers ( ) {
        return getInstanceManager().getInstanceNumber();
    }

    /**
     * A customer counts as loaded only if it is both registered and fully started; a registered
     * instance whose startUp has not finished yields false.
     */
    public boolean isCustomerLoaded ( CmdbCustomerID customerID ) {
        if (getInstanceManager().hasInstance(customerID)) {
            CmdbInstance instance = getInstanceManager().getInstance(customerID);
            return instance.isInstanceStartedUp();
        }
        return false;
    }

    private CmdbInstanceManager getInstanceManager ( ) {
        return _instanceManager;
    }

    private void setInstanceManager ( CmdbInstanceManager instanceManager ) {
        _instanceManager = instanceManager;
    }
}
