package com.melsaro.topaz.cmdb.shared.monitor.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.monitor.operation.MonitorOperation;

/**
 * <p/>
 * Description: Abstract monitor operation, contains necessary  logger objects. <p>
 *
 */
public abstract class AbstractMonitorOperation extends AbstractCmdbOperation implements MonitorOperation
{

    /**
     * Shared by every monitor operation, since it is static; subclasses log through this one
     * monitor log rather than a per-class logger.
     */
    static protected com.melsaro.infra.utils.logger.Log _logger =
            com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory.getMonitorLog();

    /**
     * execute this operation by monitor subsystem manager
     *
     * @param subsystemManager subsystem manager which is desired by this operation
     * @param cmdbResponse     subsystem manager will return the respose after its operation
     */
    public void doExecute(SubsystemManager subsystemManager, CmdbResponse cmdbResponse)
    {
        // Leaves the manager type unchanged; the query and update bases narrow it to the monitor
        // manager before dispatching.
        monitorExecute(subsystemManager, cmdbResponse);
    }

}
