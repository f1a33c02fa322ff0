/*
 * Queue task that feeds each incoming message, as a CmdbResponse, to the SyncManager. The manager
 * stores it under its request id and wakes the thread blocked waiting for it. The task keeps no
 * state beyond the manager given at construction, and init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.manage.sync.SyncManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class ResponseManagmentTask extends AbstractTask {
    private static Log _logger = LogFactory.getEasyLog((ResponseManagmentTask.responseManagmentTaskClass == null ? (responseManagmentTaskClass = loadClass("com.melsaro.topaz.cmdb.server.manage.task.ResponseManagmentTask")) : ResponseManagmentTask.responseManagmentTaskClass));

    public static final String NAME = "Response Managment Task";
    private SyncManager _syncManager;

    public ResponseManagmentTask(SyncManager syncManager) {
        setSyncManager(syncManager);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void execute(Object message) {
        // A null message reaches handleResponse and is only logged there; a message of another
        // type fails the cast with ClassCastException.
        getSyncManager().handleResponse((CmdbResponse) message);
    }

    public void shutdown() {
    }

    private SyncManager getSyncManager() {
        return _syncManager;
    }

    private void setSyncManager(SyncManager syncManager) {
        this._syncManager = syncManager;
    }

    static Class responseManagmentTaskClass;

    /**
     * Same by-name class loading as in SyncManager, used only to key the logger.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
