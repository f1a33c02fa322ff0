/*
 * Checks that the view manager delegate returns a view list for customer 1 once that customer's
 * CMDB is loaded in the running server. The test starts the server, loads the customer, asks the
 * delegate for all views of one folder context, then releases the delegate and unloads the
 * customer.
 */
package com.melsaro.am.admin.viewmanager;

import static org.junit.Assert.assertNotNull;

import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;

import org.junit.Test;

/** The view manager through its bean (the setting viewmanager.ejb=true), over customer 1's CMDB in this JVM. */
public class ViewManagerRemoteApiDelegateTest {

    @Test
    public void theCustomersViewsComeFromTheBean() throws Exception {
        CmdbCustomerID customer = CmdbCustomerID.Factory.createCMDBCustomerID(1);
        CmdbContext context = CmdbContextFactory.createCmdbContext(customer, 1, "test");
        // The server has to be up before the load operation below can be run on it.
        CmdbServer.getInstance().startUp();
        CmdbServer.getInstance().executeCMDBOperation(new CmdbCustomerUpdateLoadCustomer(customer), context, true);
        ViewManagerRemoteApiDelegate delegate = new ViewManagerRemoteApiDelegate();
        try {
            assertNotNull(delegate.getAllViews(VMConstants.FOLDERS_BAC_VIEWS_CONTEXT, 1));
        }
        finally {
            // The cleanup sits in finally, so the delegate is released and customer 1 is unloaded
            // whether the assertion passes or not.
            delegate.removeApi();
            CmdbServer.getInstance().executeCMDBOperation(new CmdbCustomerUpdateUnloadCustomer(customer), context, true);
        }
    }
}
