/*
 * Builds the CMDB monitor for one customer: the sub-monitor list comes from the settings reader,
 * and statistics are read through an operation executor bound to the customer ID.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.util.msam.BacMsamMonitor;

import java.util.List;

public class CmdbMonitorFactory {

    public static BacMsamMonitor create(CmdbCustomerID customerID, SettingsReader settingsReader) {
        List subMonitors = SubMonitorsFactory.createSubMonitors(settingsReader);

        return new CmdbMonitorImpl(new AbstractOperationExecutor(customerID) {
        }, subMonitors);
    }

}
