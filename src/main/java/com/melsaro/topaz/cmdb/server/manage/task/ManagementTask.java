/*
 * Queue task that treats each message as a CmdbRequest and hands it to the ProcessManager for
 * dispatch; NAME is also the key SyncManager uses to find this task's queue.
 */
package com.melsaro.topaz.cmdb.server.manage.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.manage.pm.ProcessManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;

public class ManagementTask extends AbstractTask {
    public static final String NAME = "Management Task";

    private ProcessManager _processManager;

    public ManagementTask(ProcessManager processManager) {
        setProcessManager(processManager);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void execute(Object message) {
        // Any message that is not a CmdbRequest fails this cast with ClassCastException.
        CmdbRequest reqest = (CmdbRequest) message;
        getProcessManager().dispatch(reqest);
    }

    public void shutdown() {
    }


    private ProcessManager getProcessManager() {
        return _processManager;
    }

    private void setProcessManager(ProcessManager processManager) {
        this._processManager = processManager;
    }

}
