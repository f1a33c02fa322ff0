package com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.monitor.operation.impl.AbstractMonitorOperation;
import com.melsaro.topaz.cmdb.shared.monitor.operation.query.MonitorQuery;

/**
 * <p/>
 * Title: MonitorQuery       Description: abstract monitor query for all monitor queries         <p/>
 *
 */
public abstract class AbstractMonitorQuery extends AbstractMonitorOperation implements MonitorQuery
{
    /**
     * convert subsystem manager into monitor query manager for execution
     *
     * @param subsystemManager subsystem manager which is desired by this operation
     * @param cmdbResponse     subsystem manager will return the respose after its operation
     *
     */


    public void monitorExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse)
    {
        // The cast assumes the dispatcher hands monitor queries a MonitorQueryManager; any other
        // subsystem manager fails here with a ClassCastException.
        monitorQueryExecute((MonitorQueryManager) subsystemManager, cmdbResponse);
    }

}
