package com.melsaro.topaz.cmdb.shared.monitor.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.monitor.operation.impl.AbstractMonitorOperation;
import com.melsaro.topaz.cmdb.shared.monitor.operation.update.MonitorUpdate;

/**
 * <p/>
 * Title: MonitorUpdate        Description: abstract monitor update for all monitor update    <p/>
 *
 */
public abstract class AbstractMonitorUpdate extends AbstractMonitorOperation implements MonitorUpdate
{

     /**
     * convert subsystem manager into monitor query manager for execution
     * @param subsystemManager subsystem manager which is desired by this operation
     * @param cmdbResponse subsystem manager will return the respose after its operation
     *
     */

    public void monitorExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse)
    {
        // Updates are handed the same MonitorQueryManager type as queries, so this cast fails the
        // same way for any other manager.
        monitorUpdateExecute((MonitorQueryManager) subsystemManager, cmdbResponse);
    }


}
