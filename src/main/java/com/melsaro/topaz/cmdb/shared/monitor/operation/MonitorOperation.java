/*
 * Declares a CMDB operation that runs on the monitor path and receives the subsystem manager and
 * the response object.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface MonitorOperation extends CmdbOperation {
    void monitorExecute(SubsystemManager manager, CmdbResponse response);
}
