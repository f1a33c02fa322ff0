package com.melsaro.topaz.cmdb.server.manage.customer;

import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * this interface defines the activities
 * for loading/unloading customer to the server
 */
public interface CustomerManager extends GlobalSubsystemManager {
    /**
     *
     * @param customerID - the id of the customer
     * @param conf - the customer configuration
     */
    public void loadCustomer ( CmdbCustomerID customerID, CustomerConfig conf );

    /**
     *
     * @param customerID - the customer id to unload
     */
    public void unloadCustomer ( CmdbCustomerID customerID );

    /**
     * Returns the running instance of the given customer; the implementation hands this straight
     * to the instance manager and adds no checks of its own.
     */
    public CmdbInstance getCmdbInstance(CmdbCustomerID customerID);

}
