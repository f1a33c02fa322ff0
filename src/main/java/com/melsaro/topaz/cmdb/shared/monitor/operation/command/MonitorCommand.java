/*
 * Declares the command form of a monitor operation, run through monitorCommandExecute with the
 * subsystem manager and the response.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.command;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;

public interface MonitorCommand extends CmdbCommand {
    void monitorCommandExecute(SubsystemManager manager, CmdbResponse response);
}
