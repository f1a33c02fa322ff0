/*
 * Read-only queries over customers in a server's global subsystem layer: how many customers are
 * loaded, whether one is loaded, its CMDB instance, and the set of loaded IDs.
 */
package com.melsaro.topaz.cmdb.server.manage.customer;

import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

public interface CustomerQueryManager  extends  GlobalSubsystemManager{

    public int getNumberOfLoadedCustomers ( );

    public boolean isCustomerLoaded ( CmdbCustomerID customerId );

    public CmdbInstance getCmdbInstance ( CmdbCustomerID customerID );

    public CmdbCustomerIDs getLoadedCustomerIds ( );
}
