/*
 * Connects the two monitor entry points. When a monitor command runs as a generic monitor
 * operation, the call is forwarded unchanged to monitorCommandExecute, so subclasses implement
 * only that method.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.monitor.operation.command.MonitorCommand;
import com.melsaro.topaz.cmdb.shared.monitor.operation.impl.AbstractMonitorOperation;

public abstract class AbstractMonitorCommand extends AbstractMonitorOperation implements MonitorCommand {
    public void monitorExecute(SubsystemManager manager, CmdbResponse response) {
        monitorCommandExecute(manager, response);
    }
}
