package com.melsaro.topaz.cmdb.shared.monitor.operation.update;

import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * <p/>
 * Title: MonitorUpdate       Description: MonitorUpdate interface         <p/>
 *
 */
public interface MonitorUpdate extends CmdbUpdate
{

     /**
     * execution of this monitor update operation
     * @param monitorQueryManager query manager which is desired by this operation
     * @param cmdbResponse subsystem manager will return the respose after its operation
     *
     */
     void monitorUpdateExecute(MonitorQueryManager monitorQueryManager, CmdbResponse cmdbResponse);

}
