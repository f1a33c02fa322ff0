/*
 * Static factory that gives outside code the package-private CmdbChangeNotificationServiceImpl
 * through its interface, creating a new instance bound to the given subsystem and customer on each
 * call.
 */
package com.melsaro.topaz.cmdb.server.notification.notifier.impl;

import com.melsaro.topaz.cmdb.server.notification.notifier.CmdbChangeNotificationService;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CmdbChangeNotificationServiceFactory {

    public static CmdbChangeNotificationService create(CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID) {
        return new CmdbChangeNotificationServiceImpl(subsystem, customerID);
    }

}
