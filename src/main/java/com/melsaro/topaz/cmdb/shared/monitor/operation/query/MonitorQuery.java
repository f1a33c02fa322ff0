package com.melsaro.topaz.cmdb.shared.monitor.operation.query;

import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * <p/>
 * Title: MonitorQuery       Description: MonitorQuery interface         <p/>
 *
 */
public interface MonitorQuery extends CmdbQuery
{
    /**
     * execution of this monitor query operation
     *
     * @param monitorQueryManager query manager which is desired by this operation
     * @param cmdbResponse        subsystem manager will return the respose after its operation
     */
    void monitorQueryExecute(MonitorQueryManager monitorQueryManager, CmdbResponse cmdbResponse);


}
